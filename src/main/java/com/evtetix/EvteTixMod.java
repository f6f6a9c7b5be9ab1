/*
 * Client entry point that restores the last cape override at start-up, holds the override id that
 * CapeDownloader sets, and registers the /pcapes command. The restore branches on the string in
 * EvteTixConfig.activeOverride: custom_local, local:<name>, or any other text taken as a premium
 * username. Screens are not opened directly. openScreen stores the screen in screenToOpen, and an
 * end-of-tick hook opens it and clears the field, so the switch happens at the end of a client
 * tick rather than inside the command.
 */
package com.evtetix;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.evtetix.gui.EvteTixScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvteTixMod implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("evtetix");
    
    // Cape override storage:
    // Stores the identifier of our dynamic capes registered in TextureManager
    private static class_2960 capeOverride = null;

    /**
     * Holds a screen requested by openScreen until the next end of a client tick. If two requests
     * arrive within one tick, only the later one is opened.
     */
    private static class_437 screenToOpen = null;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing Player Capes Mod...");

        EvteTixConfig config = EvteTixConfig.getInstance();
        // Null or blank means no override. An empty string is also what /pcapes reset stores.
        if (config.activeOverride != null && !config.activeOverride.trim().isEmpty()) {
            if ("custom_local".equals(config.activeOverride)) {
                LOGGER.info("Restoring active local custom cape override");
                CapeDownloader.loadLocalCape(false);
            } else if (config.activeOverride.startsWith("local:")) {
                String favName = config.activeOverride.substring("local:".length());
                LOGGER.info("Restoring active local custom cape override: {}", favName);
                CapeDownloader.applyLocalFavorite(favName);
            } else {
                LOGGER.info("Restoring active cape override for premium player: {}", config.activeOverride);
                CapeDownloader.downloadCape(config.activeOverride, false);
            }
        }

        // Safe screen opening hook
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Clearing the field after opening the screen keeps it from being reopened on every
            // tick.
            if (screenToOpen != null) {
                client.method_1507(screenToOpen);
                screenToOpen = null;
            }
        });

        // Register commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Brigadier prefers a matching literal child over the argument, so /pcapes favourite,
            // reset or info never reach the name branch. StringArgumentType.string() accepts a
            // single word or a quoted phrase.
            dispatcher.register(ClientCommandManager.literal("pcapes")
                // Case 1: /pcapes name<String>
                .then(ClientCommandManager.argument("name", StringArgumentType.string())
                    .executes(context -> {
                        String name = StringArgumentType.getString(context, "name");
                        // Returns 1 at once. The fetch is asynchronous, so its success or failure
                        // is reported later through chat.
                        CapeDownloader.downloadCape(name, true);
                        return 1;
                    })
                )
                // Case 2: /pcapes favourite
                .then(ClientCommandManager.literal("favourite")
                    .executes(context -> {
                        String current = EvteTixConfig.getInstance().activeOverride;
                        if (current == null || current.trim().isEmpty()) {
                            context.getSource().sendError(class_2561.method_43470("You don't have any custom cape applied to add to favorites!"));
                            return 0;
                        }
                        // favourites stores raw activeOverride strings, so entries may be
                        // usernames, custom_local or local:<name>. The contains check keeps
                        // duplicates out.
                        if (EvteTixConfig.getInstance().favourites.contains(current)) {
                            context.getSource().sendFeedback(class_2561.method_43470(current + " is already in your favorites list."));
                            return 1;
                        }
                        EvteTixConfig.getInstance().favourites.add(current);
                        EvteTixConfig.save();
                        context.getSource().sendFeedback(class_2561.method_43470("Added " + current + "'s cape to your favorites list!").method_27692(class_124.field_1060));
                        return 1;
                    })
                )
                // Case 3: /pcapes reset
                .then(ClientCommandManager.literal("reset")
                    .executes(context -> {
                        // Clearing the live id and storing an empty string together end the
                        // current override and stop the restore at the next start.
                        setCapeOverride(null);
                        EvteTixConfig.getInstance().activeOverride = "";
                        EvteTixConfig.save();
                        context.getSource().sendFeedback(class_2561.method_43470("Reset your cape back to original!").method_27692(class_124.field_1060));
                        return 1;
                    })
                )
                // Case 4: /pcapes info
                .then(ClientCommandManager.literal("info")
                    .executes(context -> {
                        // The screen is built with a null argument and opened on the next tick
                        // through openScreen.
                        openScreen(new EvteTixScreen(null));
                        return 1;
                    })
                )
                // Case 5: /pcapes (opens GUI)
                .executes(context -> {
                    openScreen(new EvteTixScreen(null));
                    return 1;
                })
            );
        });
    }

    public static class_2960 getCapeOverride() {
        return capeOverride;
    }

    public static void setCapeOverride(class_2960 id) {
        capeOverride = id;
    }

    public static void openScreen(class_437 screen) {
        screenToOpen = screen;
    }
}
