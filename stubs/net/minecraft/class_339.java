package net.minecraft;

/** Stand-in for the game's ClickableWidget: a box with a message that takes left clicks and focus. */
public abstract class class_339 implements class_4068, class_364 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    public boolean field_22764 = true; // visible
    protected boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The game's widget also ignores clicks when it is inactive and plays a click sound. This
        // stub does neither.
        if (button != 0 || !method_25405(mouseX, mouseY)) {
            return false;
        }
        onClick();
        return true;
    }

    protected void onClick() {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFF808080);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        context.method_27534(null, message, x + width / 2, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
