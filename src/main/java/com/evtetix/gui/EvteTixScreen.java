/*
 * Builds and draws the main cape configuration panel: a left column for applying, saving,
 * resetting, loading and refreshing a cape, a center preview of the local player, and a right
 * column with up to five favourites from EvteTixConfig. Actions that change the config or the
 * override save through EvteTixConfig and then rebuild the screen, so labels and highlights reread
 * the config. previewTexture is static and reached through static accessors, while
 * isRenderingPreviewEntity and previewRotationYaw are public statics set around the entity draw in
 * render. Mouse handlers turn left-drags inside the preview box into rotation of that preview.
 */
package com.evtetix.gui;

import com.evtetix.CapeDownloader;
import com.evtetix.EvteTixConfig;
import com.evtetix.EvteTixMod;
import com.evtetix.mixin.ScreenAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;

public class EvteTixScreen extends class_437 {
    private final class_437 parent;
    private class_342 nameField;
    private class_4185 applyButton;
    private class_4185 resetButton;
    private class_4185 addFavButton;
    private class_4185 loadCustomButton;
    private class_4185 modeButton;
    private class_4185 closeButton;

    private final List<class_4185> customButtons = new ArrayList<>();

    // Preview State
    private static class_2960 previewTexture = null;
    /**
     * Only the mode button changes this, cycling between 0 and 1; as an instance field it survives
     * rebuilds but starts at 0 for each new screen.
     */
    private int previewMode = 0; // 0 = Cape, 1 = Elytra
    /**
     * Raised just before the player is drawn in the preview box and lowered after it, including
     * when the draw throws; being public and static it can be read outside this class during that
     * draw.
     */
    public static boolean isRenderingPreviewEntity = false;
    /**
     * Copy of playerRotationYaw published before each preview draw.
     */
    public static float previewRotationYaw = 180.0f;

    public int getPreviewMode() { return previewMode; }

    // Drag state
    private boolean isDraggingPlayer = false;
    /**
     * Yaw used for the preview: driven by the clock while not dragging and by horizontal drag
     * distance while dragging.
     */
    private float playerRotationYaw = 180.0f;
    private double prevDragX = 0.0;

    // Panel dimensions
    private static final int PANEL_WIDTH = 440;
    private static final int PANEL_HEIGHT = 240;
    private int startX;
    private int startY;

    /**
     * Because previewTexture is static, the constructor replaces any preview left by an earlier
     * screen instance.
     */
    public EvteTixScreen(class_437 parent) {
        super(class_2561.method_43470("Player Capes Configuration"));
        this.parent = parent;
        // Initialize preview with global override cape
        previewTexture = EvteTixMod.getCapeOverride();
    }

    // Updates the preview texture identifier
    public static void setPreviewTexture(class_2960 id) {
        previewTexture = id;
    }

    public static class_2960 getPreviewTexture() {
        return previewTexture;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Cleared first because refresh and several buttons below rebuild the screen, which runs
        // this setup again.
        this.customButtons.clear();

        // Center popup
        this.startX = (this.field_22789 - PANEL_WIDTH) / 2;
        // Centers the 440x240 panel: an 854x480 screen gives startX (854-440)/2 = 207 and startY
        // (480-240)/2 = 120.
        this.startY = (this.field_22790 - PANEL_HEIGHT) / 2;

        // The left column starts 12 pixels inside the panel; its widgets sit 25 pixels apart from
        // startY+60 down to startY+185.
        int leftX = startX + 12;

        // Main Search Input Field (Takes up left panel)
        this.nameField = new class_342(
                this.field_22793,
                leftX,
                startY + 60,
                130,
                20,
                class_2561.method_43470("Username")
        );
        // Username input capped at 16 characters and emptied on every rebuild, so typed text does
        // not survive a refresh.
        this.nameField.method_1880(16);
        this.nameField.method_1852("");
        this.method_25429(nameField);

        // Apply button
        this.applyButton = addCustomButton(class_4185.method_46430(class_2561.method_43470("Apply Cape"), button -> {
            // Blank or whitespace-only input does nothing; surrounding spaces are stripped before
            // the name is passed on.
            String name = nameField.method_1882().trim();
            if (!name.isEmpty()) {
                CapeDownloader.downloadCape(name, true);
            }
        }).method_46434(leftX, startY + 85, 130, 20).method_46431());

        // Add to Favorites Button
        this.addFavButton = addCustomButton(class_4185.method_46430(class_2561.method_43470("Save to Favs"), button -> {
            // Opens the naming dialog only when a non-blank override is active and a client
            // exists; this screen is passed as its parent so the dialog can come back and refresh
            // it.
            String current = EvteTixConfig.getInstance().activeOverride;
            if (current != null && !current.trim().isEmpty() && this.field_22787 != null) {
                this.field_22787.method_1507(new EvteTixNameScreen(this, current));
            }
        }).method_46434(leftX, startY + 110, 130, 20).method_46431());

        // Reset button
        this.resetButton = addCustomButton(class_4185.method_46430(class_2561.method_43470("Reset Original"), button -> {
            // An empty activeOverride is what render shows as "None (Original)"; clearing
            // previewTexture and rebuilding makes the reset visible at once.
            EvteTixMod.setCapeOverride(null);
            EvteTixConfig.getInstance().activeOverride = "";
            EvteTixConfig.save();
            previewTexture = null;
            this.method_41843();
        }).method_46434(leftX, startY + 135, 130, 20).method_46431());

        // Load Local PNG Button
        this.loadCustomButton = addCustomButton(class_4185.method_46430(class_2561.method_43470("Load Local PNG"), button -> {
            // The screen closes back to its parent before the file picker is opened.
            this.method_25419();
            CapeDownloader.openFilePickerAndLoad();
        }).method_46434(leftX, startY + 160, 130, 20).method_46431());

        // Refresh / Sync button
        addCustomButton(class_4185.method_46430(class_2561.method_43470("Refresh Cape"), button -> {
            // Re-applies the active override by its kind: "custom_local" reloads the local cape, a
            // key such as "local:blue" reapplies favourite "blue", and any other non-blank value
            // is downloaded as a name; a blank override skips straight to syncing the preview.
            String active = EvteTixConfig.getInstance().activeOverride;
            if (active != null && !active.trim().isEmpty()) {
                if ("custom_local".equals(active)) {
                    CapeDownloader.loadLocalCape(true);
                } else if (active.startsWith("local:")) {
                    CapeDownloader.applyLocalFavorite(active.substring(6));
                } else {
                    CapeDownloader.downloadCape(active, true);
                }
            }
            // The preview is resynced to the current global override and the screen rebuilt
            // whether or not a reload ran.
            previewTexture = EvteTixMod.getCapeOverride();
            this.method_41843();
        }).method_46434(leftX, startY + 185, 130, 20).method_46431());

        // Mode Toggle Button
        this.modeButton = addCustomButton(class_4185.method_46430(class_2561.method_43470(previewMode == 0 ? "Mode: Cape" : "Mode: Elytra"), button -> {
            // Cycles 0, 1, 0 and relabels this button in place without rebuilding the screen.
            previewMode = (previewMode + 1) % 2;
            button.method_25355(class_2561.method_43470(previewMode == 0 ? "Mode: Cape" : "Mode: Elytra"));
        }).method_46434(startX + 180, startY + 160, 80, 20).method_46431());


        // Right column; each favourite row holds a select button, an apply button and a remove
        // button side by side.
        int rightX = startX + 295;
        List<String> favs = EvteTixConfig.getInstance().favourites;
        // Up to 5 favorites to fit nicely
        int maxFavsToShow = Math.min(favs.size(), 5);
        for (int i = 0; i < maxFavsToShow; i++) {
            String rawFav = favs.get(i);
            // Rows are 25 pixels apart: the first at startY+50, the fifth at startY+150.
            int itemY = startY + 50 + i * 25;

            // Local favourites carry a 6-character "local:" prefix that is dropped for display and
            // for the calls below.
            boolean isLocal = rawFav.startsWith("local:");
            final String displayName = isLocal ? rawFav.substring(6) : rawFav;

            // Truncate super long names to fit
            String nameToShow = displayName;
            // Names longer than 8 characters become 7 plus "..", so "abcdefghij" shows as
            // "abcdefg.."; an 8-character name is shown whole.
            if (nameToShow.length() > 8) {
                nameToShow = nameToShow.substring(0, 7) + "..";
            }

            // 1. Favorite Select Button (shows preview)
            String active = EvteTixConfig.getInstance().activeOverride;
            // The highlight compares the raw entry, prefix included, with activeOverride, so
            // "local:blue" is highlighted only when that exact key is active.
            boolean isActive = rawFav.equals(active);

            class_2561 nameText = class_2561.method_43470(nameToShow).method_27692(isActive ? class_124.field_1060 : class_124.field_1068);
            // Each lambda captures this iteration's rawFav, isLocal and displayName, so every row
            // acts on its own favourite.
            addCustomButton(class_4185.method_46430(nameText, button -> {
                if (isLocal) {
                    CapeDownloader.loadLocalCapeForPreview(displayName);
                } else {
                    CapeDownloader.downloadCapeForPreview(displayName);
                }
            }).method_46434(rightX, itemY, 80, 20).method_46431());

            // 2. Quick Apply button (>)
            addCustomButton(class_4185.method_46430(class_2561.method_43470(">"), button -> {
                if (isLocal) {
                    CapeDownloader.applyLocalFavorite(displayName);
                } else {
                    CapeDownloader.downloadCape(displayName, true);
                }
                // The rebuild is queued on the client instance rather than run directly inside the
                // click handler.
                class_310.method_1551().execute(() -> {
                    this.method_41843();
                });
            }).method_46434(rightX + 85, itemY, 25, 20).method_46431());

            // 3. Remove Delete button ("X")
            addCustomButton(class_4185.method_46430(class_2561.method_43470("X"), button -> {
                // List.remove(Object) drops only the first matching entry; local favourites are
                // also passed to deleteLocalCapeFromFavorites before the config is saved and the
                // screen rebuilt.
                EvteTixConfig.getInstance().favourites.remove(rawFav);
                if (isLocal) {
                    CapeDownloader.deleteLocalCapeFromFavorites(displayName);
                }
                EvteTixConfig.save();
                this.method_41843();
            }).method_46434(rightX + 115, itemY, 15, 20).method_46431());
        }

        // Close Button
        this.closeButton = addCustomButton(class_4185.method_46430(class_2561.method_43470("Close"), button -> {
            this.method_25419();
        }).method_46434(startX + 180, startY + PANEL_HEIGHT - 25, 80, 20).method_46431());


        // Focuses the username field and keeps custom buttons out of the drawables, so only
        // drawGlassmorphicButton paints them.
        this.method_48265(nameField);
        ((ScreenAccessor) this).getDrawables().removeAll(customButtons);
    }

    /**
     * Paints back to front: panel and borders, column dividers and headings, the preview box and
     * player, the active-override line, then widgets, custom buttons and the username field last.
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

        // Draw vertical structural separating dividers
        context.method_25294(startX + 150, startY + 35, startX + 151, startY + PANEL_HEIGHT - 35, 0x33FFFFFF); // Left/center divider
        context.method_25294(startX + 282, startY + 35, startX + 283, startY + PANEL_HEIGHT - 35, 0x33FFFFFF); // Center/right divider

        // 2. Draw Header
        class_2561 title = class_2561.method_43470("PLAYER CAPES CONFIG").method_27695(class_124.field_1067, class_124.field_1075);
        context.method_27534(this.field_22793, title, startX + PANEL_WIDTH / 2, startY + 10, 0xFFFFFFFF);

        // Panel headers
        context.method_27535(this.field_22793, class_2561.method_43470("Manage Cape").method_27695(class_124.field_1073, class_124.field_1068), startX + 12, startY + 34, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Username:").method_27692(class_124.field_1080), startX + 12, startY + 50, 0xFFFFFFFF);

        context.method_27535(this.field_22793, class_2561.method_43470("Your Favorites").method_27695(class_124.field_1073, class_124.field_1068), startX + 295, startY + 34, 0xFFFFFFFF);

        List<String> favs = EvteTixConfig.getInstance().favourites;
        // Only an empty list gets a placeholder; favourites beyond the fifth stay in the config
        // but get no row.
        if (favs.isEmpty()) {
            context.method_27535(this.field_22793, class_2561.method_43470("No favorites saved.").method_27695(class_124.field_1056, class_124.field_1063), startX + 295, startY + 60, 0xFFFFFFFF);
        }

        context.method_27534(this.field_22793, class_2561.method_43470("CAPE PREVIEW").method_27695(class_124.field_1073, class_124.field_1068), startX + 216, startY + 34, 0xFFFFFFFF);

        // Draw player cape/elytra preview in the center panel using real player state
        int outlineX = startX + 187;
        int outlineY = startY + 54;
        int outlineW = 66;
        int outlineH = 98;
        context.method_25294(outlineX, outlineY, outlineX + outlineW, outlineY + outlineH, 0x44FFFFFF);
        // A 1-pixel inset fill leaves the lighter outer fill showing as a border.
        context.method_25294(outlineX + 1, outlineY + 1, outlineX + outlineW - 1, outlineY + outlineH - 1, 0xFF121216);

        // Draw the player model in the box
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            try {
                // Smoothly spin the player dynamically if not actively dragging
                if (!isDraggingPlayer) {
                    // The spin has a 12-second period: 3000 ms into a cycle gives 3000/12000*360 =
                    // 90, so yaw 270. Once a drag ends, this overwrites the dragged yaw.
                    float timeAngle = (System.currentTimeMillis() % 12000) / 12000.0f * 360.0f;
                    playerRotationYaw = 180.0f + timeAngle;
                }

                // The flag is raised only around the draw call, and previewRotationYaw carries
                // this frame's yaw for anything reading it during the draw.
                isRenderingPreviewEntity = true;
                previewRotationYaw = playerRotationYaw;
                class_490.method_2486(
                        context,
                        outlineX, outlineY,
                        outlineX + outlineW, outlineY + outlineH,
                        32,
                        0.0625f,
                        outlineX + outlineW / 2f,
                        outlineY + outlineH / 2f,
                        this.field_22787.field_1724
                );
                isRenderingPreviewEntity = false;
            } catch (Exception e) {
                // Cleared here too so a failing draw cannot leave the flag set for later frames;
                // the box then shows ERROR instead of the player.
                isRenderingPreviewEntity = false;
                context.method_27534(this.field_22793, class_2561.method_43470("ERROR").method_27692(class_124.field_1061), outlineX + outlineW / 2, outlineY + outlineH / 2 - 4, 0xFFFFFFFF);
            }
        } else {
            context.method_27534(this.field_22793, class_2561.method_43470("No Player").method_27695(class_124.field_1063, class_124.field_1056), outlineX + outlineW / 2, outlineY + outlineH / 2 - 4, 0xFFFFFFFF);
        }

        // Draw active cape status at the bottom of the panel
        String active = EvteTixConfig.getInstance().activeOverride;
        // A null or blank override shows as "None (Original)"; a "local:" prefix is stripped, and
        // "custom_local" gets a readable label.
        String activeText = active != null && !active.trim().isEmpty() ? active : "None (Original)";
        if (activeText.startsWith("local:")) {
            activeText = activeText.substring(6);
        } else if ("custom_local".equals(activeText)) {
            activeText = "Local Custom PNG";
        }
        class_2561 activeTextRender = class_2561.method_43470("Active: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(activeText).method_27692(class_124.field_1060));
        context.method_27535(this.field_22793, activeTextRender, startX + 12, startY + PANEL_HEIGHT - 20, 0xFFFFFFFF);

        // 4. Render standard widgets and nameField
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
        // Keys go to the username field first; only keys it does not consume reach the default
        // handling.
        if (nameField.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Typed characters are offered to the username field before the default handling.
        if (nameField.method_25400(chr, modifiers)) {
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int outlineX = startX + 187;
        int outlineY = startY + 54;
        int outlineW = 66;
        int outlineH = 98;

        // A left click inside the preview box, edges included, starts a drag, records the x
        // position and is consumed; other clicks fall through to the default handling after a
        // debug line on standard output.
        if (button == 0) {
            if (mouseX >= outlineX && mouseX <= outlineX + outlineW && mouseY >= outlineY && mouseY <= outlineY + outlineH) {
                this.isDraggingPlayer = true;
                this.method_25398(true);
                this.prevDragX = mouseX;
                System.out.println("[EvteTix] MouseClicked INSIDE preview box! outlineX=" + outlineX + ", outlineY=" + outlineY + ", mouseX=" + mouseX + ", mouseY=" + mouseY);
                return true;
            } else {
                System.out.println("[EvteTix] MouseClicked OUTSIDE preview box! outlineX=" + outlineX + ", outlineY=" + outlineY + ", mouseX=" + mouseX + ", mouseY=" + mouseY);
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any left release ends dragging, whether or not it began in the box; the screen's
        // dragging state is reset only when a drag was active.
        if (button == 0) {
            if (this.isDraggingPlayer) {
                System.out.println("[EvteTix] MouseReleased, stopping drag");
                this.method_25398(false);
            }
            this.isDraggingPlayer = false;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (this.isDraggingPlayer && button == 0) {
            // Yaw moves 2 degrees per pixel against the drag direction: a 10-pixel drag to the
            // right lowers yaw by 20.
            this.playerRotationYaw -= (float) deltaX * 2.0f;
            this.prevDragX = mouseX;
            System.out.println("[EvteTix] MouseDragged player, mouseX=" + mouseX + ", deltaX=" + deltaX + ", new yaw=" + playerRotationYaw);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public void method_25419() {
        // Returns to the parent without refreshing it, unlike the naming dialog; without a client
        // the call does nothing.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    // Rebuilds the screen so it reflects the current config
    public void refresh() {
        this.method_41843();
    }

    /**
     * Registers the button for input and tracks it for custom drawing, returning the same instance
     * for field assignment.
     */
    private <T extends class_4185> T addCustomButton(T button) {
        this.method_25429(button);
        this.customButtons.add(button);
        return button;
    }

    private void drawGlassmorphicButton(class_332 context, class_4185 button, int mouseX, int mouseY) {
        // Same drawing as in the naming dialog: hidden buttons are skipped, hover uses a half-open
        // hit test, and hovering switches background, border and text colours.
        if (!button.field_22764) return;
        int bx = button.method_46426();
        int by = button.method_46427();
        int bw = button.method_25368();
        int bh = button.method_25364();
        boolean hovered = mouseX >= bx && mouseY >= by && mouseX < bx + bw && mouseY < by + bh;

        int bgCol = hovered ? 0xCC22222E : 0xAA0E0E12;
        context.method_25294(bx, by, bx + bw, by + bh, bgCol);

        int borderCol = hovered ? 0xAA00FFCC : 0x44FFFFFF;
        context.method_25294(bx, by, bx + bw, by + 1, borderCol);
        context.method_25294(bx, by + bh - 1, bx + bw, by + bh, borderCol);
        context.method_25294(bx, by, bx + 1, by + bh, borderCol);
        context.method_25294(bx + bw - 1, by, bx + bw, by + bh, borderCol);

        int textCol = hovered ? 0xFF00FFCC : 0xFFFFFFFF;
        // For a 20-pixel-high button the label's vertical offset is (20-8)/2 = 6.
        context.method_27534(this.field_22793, button.method_25369(), bx + bw / 2, by + (bh - 8) / 2, textCol);
    }

}
