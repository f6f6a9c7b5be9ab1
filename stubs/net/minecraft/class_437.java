package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's Screen: its size, children and drawables; mouse and keys go to the children as in
 * the game (a click to the child under the mouse, which takes the focus; keys and drags to the focused one).
 */
public abstract class class_437 implements class_4068 {
    protected final class_2561 title;
    public int field_22789; // width
    public int field_22790; // height
    protected class_327 field_22793; // text renderer
    protected class_310 field_22787; // client
    private final List<class_4068> field_33816 = new ArrayList<>(); // drawables
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Shown by the client: takes its size and builds its widgets. */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.textRenderer;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_25426() {
    }

    protected final void method_41843() {
        children.clear();
        field_33816.clear();
        setFocused(null);
        method_25426();
    }

    protected <T extends class_364> T method_25429(T child) {
        children.add(child);
        return child;
    }

    protected void method_48265(class_364 element) {
        setFocused(element);
    }

    private void setFocused(class_364 element) {
        if (focused != null) {
            focused.method_25365(false);
        }
        focused = element;
        if (element != null) {
            element.method_25365(true);
        }
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : field_33816) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always closes the screen here. The game's Screen first checks shouldCloseOnEsc,
        // and it also lets Tab and the arrow keys move the focus between children, which this stub
        // leaves out.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : children) {
            if (child.method_25405(mouseX, mouseY)) {
                if (child.method_25402(mouseX, mouseY, button)) {
                    setFocused(child);
                    if (button == 0) {
                        method_25398(true);
                    }
                }
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            method_25398(false);
            return focused != null && focused.method_25406(mouseX, mouseY, button);
        }
        return false;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && dragging && button == 0 && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    public void method_25398(boolean dragging) {
        this.dragging = dragging;
    }
}
