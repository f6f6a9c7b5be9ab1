package net.minecraft;

/**
 * Stand-in for the game's LivingEntityRenderer: builds the render state from the entity, then paints it plainly,
 * in model pixels of size / 16: head, body and legs, the face when the head faces the viewer (yaw 180), the cape
 * over the back when the back is turned to the viewer (yaw 0), wings for an elytra on the chest, the name label.
 */
public class class_922 {
    protected boolean method_4055(class_1309 entity, double squaredDistance) {
        return entity instanceof class_1657;
    }

    public void method_62355(class_1309 entity, class_10042 state, float tickDelta) {
        state.bodyYaw = entity.field_6220 + tickDelta * (entity.field_6283 - entity.field_6220);
        state.headYaw = entity.field_6259 + tickDelta * (entity.field_6241 - entity.field_6259);
        state.pitch = entity.field_6004 + tickDelta * (entity.method_36455() - entity.field_6004);
        state.label = method_4055(entity, 0) ? ((class_1657) entity).name : null;
        state.chestStack = entity.method_6118(class_1304.field_6174);
        if (entity instanceof class_742 player) {
            state.skinTextures = player.method_52814();
            state.capeShown = player.method_7348(class_1664.field_7559);
        }
    }

    void draw(class_1309 entity, class_332 context, int x, int feetY, int size) {
        class_10042 state = new class_10042();
        method_62355(entity, state, 1.0f);
        float unit = size / 16f;
        Painter paint = new Painter(context, x, feetY, unit);
        class_8685 skin = state.skinTextures;
        boolean elytra = state.chestStack.method_31574(class_1802.field_8833);
        if (elytra) {
            class_2960 wings = skin == null ? null : skin.comp_1628();
            paint.texture(wings, 22, 0, 32, 20, -10, -24, -2, -6, 0xFF8A8A9A);
            paint.texture(wings, 32, 0, 22, 20, 2, -24, 10, -6, 0xFF8A8A9A);
        }
        boolean headBack = Math.cos(Math.toRadians(state.headYaw)) > 0;
        paint.box(-4, -32, 4, -24, headBack ? 0xFF4A2F1B : 0xFFC69C6D);
        if (!headBack) {
            float eyes = -28 + state.pitch / 15;
            paint.box(-3, eyes, -1, eyes + 1, 0xFF3A2A8A);
            paint.box(1, eyes, 3, eyes + 1, 0xFF3A2A8A);
        }
        paint.box(-4, -24, 4, -12, 0xFF00A8A8);
        paint.box(-4, -12, 4, 0, 0xFF3B3BA8);
        boolean back = Math.cos(Math.toRadians(state.bodyYaw)) > 0;
        if (back && state.capeShown && !elytra && skin != null && skin.comp_1627() != null) {
            paint.texture(skin.comp_1627(), 1, 1, 11, 17, -5, -24, 5, -8, 0);
        }
        if (state.label != null) {
            context.method_27534(null, class_2561.method_43470(state.label), x, Math.round(feetY - 32 * unit) - 11, 0xFFFFFFFF);
        }
    }

    /** Paints boxes and texture parts at model pixels from the feet. */
    private record Painter(class_332 context, int x, int feetY, float unit) {
        int px(float modelX) {
            return Math.round(x + modelX * unit);
        }

        int py(float modelY) {
            return Math.round(feetY + modelY * unit);
        }

        void box(float x1, float y1, float x2, float y2, int color) {
            context.method_25294(px(x1), py(y1), px(x2), py(y2), color);
        }

        /** Part (u1, v1)-(u2, v2) of a registered texture; the colour where there is none. */
        void texture(class_2960 id, int u1, int v1, int u2, int v2, float x1, float y1, float x2, float y2, int color) {
            if (id != null && class_310.method_1551().method_1531().textures.get(id) instanceof class_1043 texture) {
                context.graphics.drawImage(texture.image.image, px(x1), py(y1), px(x2), py(y2), u1, v1, u2, v2, null);
            } else if (color != 0) {
                box(x1, y1, x2, y2, color);
            }
        }
    }
}
