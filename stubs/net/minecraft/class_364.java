package net.minecraft;

/** Stand-in for the game's Element: what a screen hands the mouse and the keys to. */
public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean method_25400(char chr, int modifiers) {
        return false;
    }

    // isMouseOver
    default boolean method_25405(double mouseX, double mouseY) {
        return false;
    }

    // setFocused
    default void method_25365(boolean focused) {
    }
}
