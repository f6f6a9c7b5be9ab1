/*
 * Shows a small centered dialog that asks for a name and saves the parent screen's active override
 * into the favourites list of EvteTixConfig. The parent EvteTixScreen passes itself and the
 * current override in. On save or cancel the dialog switches back to that parent and calls its
 * refresh, so the favourites column is rebuilt from the updated config. Buttons are registered for
 * input but kept out of the drawables list and painted by drawGlassmorphicButton, while the text
 * field is drawn last so it sits above the panel.
 */
package com.evtetix.gui;

import com.evtetix.CapeDownloader;
import com.evtetix.EvteTixConfig;
import com.evtetix.mixin.ScreenAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class EvteTixNameScreen extends class_437 {
    private final EvteTixScreen parent;
    /**
     * The override being saved: "custom_local", a "local:"-prefixed key or a plain value, and the
     * code below treats each of these differently.
     */
    private final String activeOverride;
    private class_342 nameField;
    private class_4185 saveButton;
    private class_4185 cancelButton;

    private static final int PANEL_WIDTH = 220;
    private static final int PANEL_HEIGHT = 110;
    /**
     * Top-left corner of the panel, recomputed on each init so the layout follows the current
     * screen size.
     */
    private int startX;
    private int startY;

    /**
     * Buttons created through addCustomButton; cleared on every init so a rebuild never keeps
     * widgets from the previous layout.
     */
    private final List<class_4185> customButtons = new ArrayList<>();

    public EvteTixNameScreen(EvteTixScreen parent, String activeOverride) {
        super(class_2561.method_43470("Save Favorite"));
        this.parent = parent;
        this.activeOverride = activeOverride;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.customButtons.clear();

        // Centers the 220x110 panel: an 854x480 screen gives startX (854-220)/2 = 317 and startY
        // (480-110)/2 = 185.
        this.startX = (this.field_22789 - PANEL_WIDTH) / 2;
        this.startY = (this.field_22790 - PANEL_HEIGHT) / 2;

        // Default suggested name
        String initialText = "";
        // Prefills the field only for non-local overrides: null and "custom_local" leave it empty,
        // and "local:blue" becomes "blue" after dropping the 6-character prefix.
        if (activeOverride != null && !"custom_local".equals(activeOverride)) {
            initialText = activeOverride;
            if (initialText.startsWith("local:")) {
                initialText = initialText.substring(6);
            }
        }

        // Text input for name
        this.nameField = new class_342(
                this.field_22793,
                startX + 20,
                startY + 45,
                180,
                20,
                class_2561.method_43470("Favorite Name")
        );
        // Caps input at 16 characters, the same limit as the username field on the parent screen.
        this.nameField.method_1880(16);
        this.nameField.method_1852(initialText);
        // Registered as a child so it receives input; it is painted explicitly at the end of
        // render.
        this.method_25429(nameField);

        // Save button
        this.saveButton = addCustomButton(class_4185.method_46430(class_2561.method_43470("Save"), button -> {
            saveAndClose();
        }).method_46434(startX + 20, startY + 75, 80, 20).method_46431());

        // Cancel button
        this.cancelButton = addCustomButton(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
            this.method_25419();
        }).method_46434(startX + PANEL_WIDTH - 100, startY + 75, 80, 20).method_46431());

        // Focuses the name field, then makes sure none of the custom buttons remain in the
        // drawables list, so the drawables loop in render cannot paint them a second time
        // underneath the custom style.
        this.method_48265(nameField);
        ((ScreenAccessor) this).getDrawables().removeAll(customButtons);
    }

    private void saveAndClose() {
        // A blank or whitespace-only name returns without closing, so the dialog stays open for
        // another try.
        String name = nameField.method_1882().trim();
        if (name.isEmpty()) {
            return;
        }

        // Add to favourites
        if ("custom_local".equals(activeOverride)) {
            // Only a successful copy of the local cape adds the "local:"+name key; on failure
            // nothing is recorded, but the dialog still closes.
            if (CapeDownloader.saveLocalCapeToFavorites(name)) {
                String favKey = "local:" + name;
                // The contains check keeps the list free of duplicates and skips the save when
                // nothing changed.
                if (!EvteTixConfig.getInstance().favourites.contains(favKey)) {
                    EvteTixConfig.getInstance().favourites.add(favKey);
                    EvteTixConfig.save();
                }
            }
        } else {
            // Non-local overrides are stored as the override itself, the id the favourites column applies.
            if (!EvteTixConfig.getInstance().favourites.contains(activeOverride)) {
                // On this path the typed name only has to be non-blank; it does not become part of
                // the stored entry.
                EvteTixConfig.getInstance().favourites.add(activeOverride);
                EvteTixConfig.save();
            }
        }
        // Closing happens whether or not anything was added, so a duplicate or a failed local copy
        // ends the dialog silently.
        this.method_25419();
    }


    /**
     * Draws in layers: translucent panel body, opaque 30-pixel header strip, four 1-pixel border
     * strips along the edges, title, then the drawables, the custom buttons and finally the name
     * field on top.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // 1. Draw Glassmorphic Overlay Panel
        context.method_25294(startX, startY, startX + PANEL_WIDTH, startY + PANEL_HEIGHT, 0xEE0E0E12);
        context.method_25294(startX, startY, startX + PANEL_WIDTH, startY + 30, 0xFF16161D);
        int borderCol = 0xAA00FFCC;
        context.method_25294(startX, startY, startX + PANEL_WIDTH, startY + 1, borderCol);
        context.method_25294(startX, startY + PANEL_HEIGHT - 1, startX + PANEL_WIDTH, startY + PANEL_HEIGHT, borderCol);
        context.method_25294(startX, startY, startX + 1, startY + PANEL_HEIGHT, borderCol);
        context.method_25294(startX + PANEL_WIDTH - 1, startY, startX + PANEL_WIDTH, startY + PANEL_HEIGHT, borderCol);

        // 2. Draw Header
        class_2561 title = class_2561.method_43470("NAME YOUR FAVORITE").method_27695(class_124.field_1067, class_124.field_1075);
        context.method_27534(this.field_22793, title, startX + PANEL_WIDTH / 2, startY + 10, 0xFFFFFFFF);

        // 3. Render Widgets and nameField
        for (class_4068 drawable : ((ScreenAccessor) this).getDrawables()) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }

        for (class_4185 button : this.customButtons) {
            drawGlassmorphicButton(context, button, mouseX, mouseY);
        }

        nameField.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter on either the main or the keypad key saves regardless of focus and always reports
        // the key as handled, even when a blank name leaves the dialog open.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            saveAndClose();
            return true;
        }
        // Other keys go to the name field first, so editing keys it consumes never reach the
        // default handling.
        if (nameField.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Typed characters are offered to the name field before the default handling.
        if (nameField.method_25400(chr, modifiers)) {
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public void method_25419() {
        // Without a client nothing happens and the dialog stays open; otherwise it returns to the
        // parent and rebuilds it, since the favourites list may have changed.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
            parent.refresh(); // Refresh parent to reflect the active highlight
        }
    }

    /**
     * Registers the button for input and tracks it for custom drawing, returning the same instance
     * so the caller can keep it in a field.
     */
    private <T extends class_4185> T addCustomButton(T button) {
        this.method_25429(button);
        this.customButtons.add(button);
        return button;
    }

    private void drawGlassmorphicButton(class_332 context, class_4185 button, int mouseX, int mouseY) {
        // Hidden buttons are skipped entirely.
        if (!button.field_22764) return;
        int bx = button.method_46426();
        int by = button.method_46427();
        int bw = button.method_25368();
        int bh = button.method_25364();
        // The hit test is half-open: a button at x=100 with width 80 counts as hovered at x=179
        // but not at x=180.
        boolean hovered = mouseX >= bx && mouseY >= by && mouseX < bx + bw && mouseY < by + bh;

        int bgCol = hovered ? 0xCC22222E : 0xAA0E0E12;
        context.method_25294(bx, by, bx + bw, by + bh, bgCol);

        int borderCol = hovered ? 0xAA00FFCC : 0x44FFFFFF;
        context.method_25294(bx, by, bx + bw, by + 1, borderCol);
        context.method_25294(bx, by + bh - 1, bx + bw, by + bh, borderCol);
        context.method_25294(bx, by, bx + 1, by + bh, borderCol);
        context.method_25294(bx + bw - 1, by, bx + bw, by + bh, borderCol);

        int textCol = hovered ? 0xFF00FFCC : 0xFFFFFFFF;
        // Label is centered horizontally; for a 20-pixel-high button the vertical offset is
        // (20-8)/2 = 6.
        context.method_27534(this.field_22793, button.method_25369(), bx + bw / 2, by + (bh - 8) / 2, textCol);
    }
}
