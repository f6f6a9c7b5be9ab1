package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Stand-in for the game's NativeImage: a decoded image. */
public class class_1011 {
    final BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        // ImageIO also decodes formats other than PNG, which the game's reader rejects.
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Bad image data");
        }
        return new class_1011(image);
    }
}
