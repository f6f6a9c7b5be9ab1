package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/** Stand-in for the game's DrawContext: fills and text painted into an image, in the screen's scaled pixels. */
public class class_332 {
    final Graphics2D graphics;

    class_332(Graphics2D graphics) {
        this.graphics = graphics;
        graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 8));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - graphics.getFontMetrics().stringWidth(text.getString()) / 2, y, color);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return draw((class_5250) text, x, y + 7, color);
    }

    /** Paints a text and its siblings; a text's own colour wins over the one it is given. */
    private int draw(class_5250 text, int x, int baseline, int color) {
        int own = text.color == null ? color : 0xFF000000 | text.color;
        graphics.setColor(new Color(own, true));
        graphics.drawString(text.text, x, baseline);
        x += graphics.getFontMetrics().stringWidth(text.text);
        for (class_2561 sibling : text.siblings) {
            x = draw((class_5250) sibling, x, baseline, own);
        }
        return x;
    }
}
