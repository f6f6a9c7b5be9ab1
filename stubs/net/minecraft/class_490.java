package net.minecraft;

import java.awt.Shape;

/** Stand-in for the game's InventoryScreen: only drawEntity, which draws an entity in a box through the entity renderer. */
public class class_490 {
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float scale,
                                   float mouseX, float mouseY, class_1309 entity) {
        Shape clip = context.graphics.getClip();
        context.graphics.clipRect(x1, y1, x2 - x1, y2 - y1);
        class_310.method_1551().renderer.draw(entity, context, (x1 + x2) / 2, (y1 + y2) / 2 + size, size);
        context.graphics.setClip(clip);
    }
}
