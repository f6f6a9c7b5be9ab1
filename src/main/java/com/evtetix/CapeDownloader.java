/*
 * Fetches a premium player's cape over HTTP, or reads a PNG from the config directory, turns it
 * into a texture and makes it the active cape override. Network and file work runs on
 * CompletableFuture background tasks. Texture registration, the override change, the config save
 * and the screen refresh are handed to the client thread through execute. The remote path chains
 * fetchUuid, fetchTextureBase64, Base64 decoding, extractCapeUrl and downloadImage, and a null
 * from any step stops the chain. Local capes pass through the single evtetix_custom.png: file
 * picking and favourites copy onto it, then loadLocalCape reads it. The preview methods register
 * textures but only hand the id to EvteTixScreen, leaving the override and the config untouched.
 */
package com.evtetix;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evtetix.gui.EvteTixScreen;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.util.tinyfd.TinyFileDialogs;

public class CapeDownloader {
    // The profile lookup and session profile services; a setting may point them elsewhere.
    private static final String API_URL = System.getProperty("evtetix.apiUrl", "https://api.mojang.com");
    /**
     * Both base URLs are read once, when the class loads. The evtetix.apiUrl and
     * evtetix.sessionUrl properties must therefore be set before CapeDownloader is first used;
     * later changes are ignored.
     */
    private static final String SESSION_URL = System.getProperty("evtetix.sessionUrl", "https://sessionserver.mojang.com");

    /**
     * Fetches the cape for the given Minecraft username in a background thread.
     * @param username The name of the player.
     * @param showFeedback Whether to print chat messages.
     */
    public static void downloadCape(String username, boolean showFeedback) {
        // Everything runs on the common pool, including network waits of up to 5 s per request, so
        // commands and the GUI return at once. Only the opening progress message depends on
        // showFeedback; every error message and the success message are sent either way.
        CompletableFuture.runAsync(() -> {
            try {
                if (showFeedback) {
                    sendSystemMessage(class_2561.method_43470("Fetching profile for " + username + "...").method_27692(class_124.field_1080));
                }

                // 1. Fetch UUID
                String uuidStr = fetchUuid(username);
                // fetchUuid gives null for a 204 or 404 status or an empty body. All of these are
                // reported as an offline name.
                if (uuidStr == null) {
                    sendSystemMessage(class_2561.method_43470("Error: Please enter premium account usernames, not offline names!").method_27692(class_124.field_1061));
                    return;
                }

                // 2. Fetch session profile and textures
                UUID uuid = parseUUIDWithoutDashes(uuidStr);
                // The lookup service returns the id as 32 hex digits with no dashes. It is
                // regrouped 8-4-4-4-12 with dashes before it goes into the session URL.
                String textureJsonBase64 = fetchTextureBase64(uuid.toString());
                if (textureJsonBase64 == null) {
                    sendSystemMessage(class_2561.method_43470("Error: Failed to fetch textures for " + username + ".").method_27692(class_124.field_1061));
                    return;
                }

                // 3. Decode Base64 JSON
                byte[] decodedBytes = Base64.getDecoder().decode(textureJsonBase64);
                // The textures property is Base64-encoded JSON. Decoding it as UTF-8 gives the
                // text that extractCapeUrl parses.
                String decodedJsonStr = new String(decodedBytes, StandardCharsets.UTF_8);

                // 4. Extract Cape URL
                String capeUrl = extractCapeUrl(decodedJsonStr);
                // Null here covers both a profile with no CAPE entry and malformed JSON, since
                // extractCapeUrl logs and swallows parse errors. Both cases show the same no-cape
                // message.
                if (capeUrl == null) {
                    sendSystemMessage(class_2561.method_43470("Error: This premium player does not have a cape!").method_27692(class_124.field_1054));
                    return;
                }

                // 5. Download Cape Image
                class_1011 capeImage = downloadImage(capeUrl);
                // downloadImage has already logged the cause, so only a generic message is sent
                // here.
                if (capeImage == null) {
                    sendSystemMessage(class_2561.method_43470("Error: Failed to download the cape texture.").method_27692(class_124.field_1061));
                    return;
                }

                // 6. Register custom texture on the main client thread
                class_310.method_1551().execute(() -> {
                    try {
                        class_1043 texture = new class_1043(() -> "evtetix_cape", capeImage);
                        // The path holds the undashed id, so each player gets a distinct path such
                        // as capes/ followed by 32 hex digits. Applying the same player again
                        // registers under the same id.
                        class_2960 textureId = class_2960.method_60655("evtetix", "capes/" + uuidStr);
                        class_310.method_1551().method_1531().method_4616(textureId, texture);

                        // Activate override on the mod side
                        EvteTixMod.setCapeOverride(textureId);

                        // Sync active override to configuration & save
                        EvteTixConfig.getInstance().activeOverride = username;
                        // Storing the plain username makes EvteTixMod.onInitializeClient download
                        // this cape again at the next start. That branch handles any value that is
                        // neither custom_local nor prefixed with local:.
                        EvteTixConfig.save();

                        // Update the GUI screen instances if currently open to reflect this action live!
                        if (class_310.method_1551().field_1755 instanceof EvteTixScreen screen) {
                            screen.refresh();
                        }

                        sendSystemMessage(class_2561.method_43470("Successfully applied " + username + "'s cape!").method_27692(class_124.field_1060));
                    } catch (Exception e) {
                        EvteTixMod.LOGGER.error("Failed to register cape texture", e);
                        sendSystemMessage(class_2561.method_43470("Error: Failed to register cape texture in-game.").method_27692(class_124.field_1061));
                    }
                });

            } catch (Exception e) {
                // Any uncaught failure in steps 1 to 5 ends here, for example a timeout, a body
                // that is not JSON, or bad Base64. If getMessage() returns null, the chat text
                // reads "null".
                EvteTixMod.LOGGER.error("Error in cape downloading thread", e);
                sendSystemMessage(class_2561.method_43470("Error occurred while fetching cape: " + e.getMessage()).method_27692(class_124.field_1061));
            }
        });
    }

    /**
     * Sends a GET to the profile lookup for the name and returns its id field, the undashed UUID.
     * Statuses 204 and 404 mean there is no such account and give null.
     */
    private static String fetchUuid(String username) throws Exception {
        URL url = new URL(API_URL + "/users/profiles/minecraft/" + username);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);

        // Other error statuses are not tested here. getInputStream then throws, and the exception
        // reaches the caller's catch.
        int responseCode = conn.getResponseCode();
        if (responseCode == 204 || responseCode == 404) {
            return null;
        }

        try (InputStream is = conn.getInputStream();
             Scanner scanner = new Scanner(is, StandardCharsets.UTF_8)) {
            if (scanner.hasNext()) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body as one token. The hasNext guard makes an empty body return null instead of
                // throwing NoSuchElementException.
                String response = scanner.useDelimiter("\\A").next();
                JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                return json.get("id").getAsString();
            }
        }
        return null;
    }

    /**
     * Reads the session profile and returns the still-encoded value of the property named
     * textures. It returns null for a non-200 status, an empty body, or a profile without that
     * property.
     */
    private static String fetchTextureBase64(String uuidStr) throws Exception {
        URL url = new URL(SESSION_URL + "/session/minecraft/profile/" + uuidStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);

        // Only 200 is accepted, unlike fetchUuid, so a 204 for an unknown id also yields null.
        if (conn.getResponseCode() != 200) {
            return null;
        }

        try (InputStream is = conn.getInputStream();
             Scanner scanner = new Scanner(is, StandardCharsets.UTF_8)) {
            if (scanner.hasNext()) {
                String response = scanner.useDelimiter("\\A").next();
                JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                JsonArray properties = json.getAsJsonArray("properties");
                // Properties are scanned in order, and the first one named textures wins.
                for (JsonElement element : properties) {
                    JsonObject prop = element.getAsJsonObject();
                    if ("textures".equals(prop.get("name").getAsString())) {
                        return prop.get("value").getAsString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns textures.CAPE.url from the decoded JSON. A missing textures or CAPE object gives
     * null, and so does any parse or type error, which is logged.
     */
    private static String extractCapeUrl(String jsonStr) {
        try {
            JsonObject json = JsonParser.parseString(jsonStr).getAsJsonObject();
            JsonObject textures = json.getAsJsonObject("textures");
            if (textures != null && textures.has("CAPE")) {
                JsonObject capeObj = textures.getAsJsonObject("CAPE");
                return capeObj.get("url").getAsString();
            }
        } catch (Exception e) {
            EvteTixMod.LOGGER.error("Failed to parse decoded texture JSON", e);
        }
        return null;
    }

    /**
     * Streams the response body straight into class_1011.method_4309. Any exception is logged and
     * turned into null, including an error status thrown by getInputStream or a body that cannot
     * be decoded.
     */
    private static class_1011 downloadImage(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            try (InputStream is = conn.getInputStream()) {
                return class_1011.method_4309(is);
            }
        } catch (Exception e) {
            EvteTixMod.LOGGER.error("Failed to download image from " + urlStr, e);
            return null;
        }
    }

    /**
     * Prefixes the message with a coloured [EvteTix] tag and posts it on the client thread, so
     * callers may run on any thread. The null checks run on the calling thread. If the client,
     * field_1705 or the object from method_1743 is null, for example early in start-up, the
     * message is dropped without logging.
     */
    private static void sendSystemMessage(class_2561 message) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1705 != null && client.field_1705.method_1743() != null) {
            client.execute(() -> {
                client.field_1705.method_1743().method_1812(
                        class_2561.method_43470("[").method_27692(class_124.field_1063)
                                .method_10852(class_2561.method_43470("EvteTix").method_27692(class_124.field_1075))
                                .method_10852(class_2561.method_43470("] ").method_27692(class_124.field_1063))
                                .method_10852(message)
                );
            });
        }
    }

    /**
     * Records custom_local as the override name. onInitializeClient matches that value to reload
     * this file at start.
     */
    public static void loadLocalCape(boolean showFeedback) {
        loadLocalCape(showFeedback, "custom_local");
    }

    /**
     * Existence is checked synchronously, so a missing file returns at once. The read happens on a
     * background task and the registration on the client thread. overrideName is what ends up in
     * activeOverride, which lets a favourite keep its local: name even though the texture id is
     * always capes/custom_local.
     */
    public static void loadLocalCape(boolean showFeedback, String overrideName) {
        File customFile = FabricLoader.getInstance()
                .getConfigDir().resolve("evtetix_custom.png").toFile();

        if (!customFile.exists()) {
            if (showFeedback) {
                sendSystemMessage(class_2561.method_43470("Error: No custom local cape file found in config.")
                        .method_27692(class_124.field_1061));
            }
            // With showFeedback false, a missing file returns silently.
            return;
        }

        CompletableFuture.runAsync(() -> {
            try (FileInputStream fis = new FileInputStream(customFile)) {
                // Both read and decode errors go to the outer catch and send a read-failure
                // message, whatever showFeedback is.
                class_1011 image = class_1011.method_4309(fis);
                class_310.method_1551().execute(() -> {
                    try {
                        class_1043 texture = new class_1043(() -> "evtetix_custom_local", image);
                        // All local loads share this one id. Loading another local cape therefore
                        // replaces the texture that the override already points at.
                        class_2960 textureId = class_2960.method_60655("evtetix", "capes/custom_local");
                        class_310.method_1551().method_1531().method_4616(textureId, texture);

                        // Activate override on the mod side
                        EvteTixMod.setCapeOverride(textureId);

                        // Sync active override to configuration & save
                        EvteTixConfig.getInstance().activeOverride = overrideName;
                        EvteTixConfig.save();

                        // Update GUI screen if currently open
                        if (class_310.method_1551().field_1755 instanceof EvteTixScreen screen) {
                            screen.refresh();
                        }

                        // Unlike the failure messages, the success message respects showFeedback,
                        // so a quiet restore stays quiet.
                        if (showFeedback) {
                            sendSystemMessage(class_2561.method_43470("Successfully applied custom local cape!")
                                    .method_27692(class_124.field_1060));
                        }
                    } catch (Exception e) {
                        EvteTixMod.LOGGER.error("Failed to register custom local cape", e);
                        sendSystemMessage(class_2561.method_43470("Error: Failed to register custom local cape in-game.")
                                .method_27692(class_124.field_1061));
                    }
                });
            } catch (Exception e) {
                EvteTixMod.LOGGER.error("Failed to load local custom cape", e);
                sendSystemMessage(class_2561.method_43470("Error: Failed to read custom local cape file.")
                        .method_27692(class_124.field_1061));
            }
        });
    }

    public static void copyAndLoadCustomCape(File sourceFile) {
        // Uses custom_local, the same name the one-argument loadLocalCape records.
        copyAndLoadCustomCape(sourceFile, "custom_local");
    }

    /**
     * The single evtetix_custom.png is the only slot: favourites are applied by copying over
     * it, then reloading it through loadLocalCape with feedback on.
     */
    public static void copyAndLoadCustomCape(File sourceFile, String overrideName) {
        // The copy runs on a background task, and loadLocalCape is then called from it and starts
        // its own async read. Feedback is always on, including for start-up restores through
        // applyLocalFavorite, where sendSystemMessage may drop the message.
        CompletableFuture.runAsync(() -> {
            try {
                File customFile = FabricLoader.getInstance().getConfigDir().resolve("evtetix_custom.png").toFile();
                // Ensure config directory exists
                File parent = customFile.getParentFile();
                // The result of mkdirs is not checked. A failure to create the folder surfaces as
                // an exception from Files.copy.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }

                // REPLACE_EXISTING lets each load overwrite the previous custom cape. Without it,
                // every copy after the first would throw FileAlreadyExistsException.
                Files.copy(sourceFile.toPath(), customFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // Apply the loaded cape immediately
                loadLocalCape(true, overrideName);
            } catch (Exception e) {
                EvteTixMod.LOGGER.error("Failed to copy custom cape file", e);
                sendSystemMessage(class_2561.method_43470("Error: Failed to copy custom cape file: " + e.getMessage())
                        .method_27692(class_124.field_1061));
            }
        });
    }

    /**
     * Tries an AWT FileDialog, then the LWJGL native dialog, and finally prints the path for
     * manual placement. Cancelling either dialog ends the task with no further fallback.
     */
    public static void openFilePickerAndLoad() {
        CompletableFuture.runAsync(() -> {
            // awtFailed is set only when the environment is headless or the AWT dialog throws.
            // Only then is the LWJGL dialog tried.
            boolean awtFailed = false;
            try {
                // Try AWT FileDialog first if we are not in headless mode
                if (!GraphicsEnvironment.isHeadless()) {
                    FileDialog dialog = new FileDialog((Frame) null, "Select Minecraft Cape PNG", FileDialog.LOAD);
                    dialog.setFilenameFilter((directory, name) -> name.toLowerCase().endsWith(".png"));
                    // For a modal FileDialog, setVisible blocks until the user closes it. Here
                    // that wait happens on the background task, not the client thread.
                    dialog.setVisible(true);
                    String dir = dialog.getDirectory();
                    String file = dialog.getFile();
                    // getDirectory and getFile return null when the dialog is cancelled.
                    if (dir != null && file != null) {
                        File selected = new File(dir, file);
                        copyAndLoadCustomCape(selected);
                        return; // success
                    }
                    // Aborted, return without fallbacks
                    return;
                } else {
                    awtFailed = true;
                }
            } catch (Throwable t) {
                EvteTixMod.LOGGER.warn("AWT FileDialog failed, falling back to LWJGL TinyFileDialogs", t);
                awtFailed = true;
            }

            // If AWT failed (or we are in headless mode), try LWJGL's native open file dialog
            if (awtFailed) {
                try {
                    // The arguments are: title, empty default path, no filter patterns, no filter
                    // description, single selection. Any file can be picked, so the extension is
                    // checked below.
                    String path = TinyFileDialogs.tinyfd_openFileDialog(
                            "Select Cape PNG File",
                            "",
                            null,
                            null,
                            false
                    );
                    // Selection canceled
                    if (path == null) {
                        return;
                    }
                    // The check ignores case: CAPE.PNG passes, while cape.jpg gets the error
                    // message.
                    if (path.toLowerCase().endsWith(".png")) {
                        File selected = new File(path);
                        copyAndLoadCustomCape(selected);
                    } else {
                        sendSystemMessage(class_2561.method_43470("Error: Selected file must be a PNG image!").method_27692(class_124.field_1061));
                    }
                    return;
                } catch (Throwable t) {
                    EvteTixMod.LOGGER.error("LWJGL TinyFileDialogs also failed", t);
                }
            }

            // If both AWT and LWJGL fail, fall back to manual path instructions
            File customFile = FabricLoader.getInstance().getConfigDir().resolve("evtetix_custom.png").toFile();
            // Reached only after the LWJGL dialog threw, because every other path returns earlier.
            sendSystemMessage(class_2561.method_43470("Headless environment detected! Please place your custom PNG file manually at:").method_27692(class_124.field_1061));
            sendSystemMessage(class_2561.method_43470(customFile.getAbsolutePath()).method_27692(class_124.field_1054));
            sendSystemMessage(class_2561.method_43470("Then run /pcapes info and select 'Load Local PNG' to reload it!").method_27692(class_124.field_1075));

            // An existing evtetix_custom.png is reloaded with feedback, and custom_local is
            // recorded as the override.
            if (customFile.exists()) {
                loadLocalCape(true);
            }
        });
    }

    /**
     * Runs the same fetch chain as downloadCape, but silently. Each null ends the task quietly,
     * errors are only logged, and the override and config are never changed.
     */
    public static void downloadCapeForPreview(String username) {
        CompletableFuture.runAsync(() -> {
            try {
                String uuidStr = fetchUuid(username);
                if (uuidStr == null) return;

                UUID uuid = parseUUIDWithoutDashes(uuidStr);
                String textureJsonBase64 = fetchTextureBase64(uuid.toString());
                if (textureJsonBase64 == null) return;

                byte[] decodedBytes = Base64.getDecoder().decode(textureJsonBase64);
                String decodedJsonStr = new String(decodedBytes, StandardCharsets.UTF_8);

                String capeUrl = extractCapeUrl(decodedJsonStr);
                if (capeUrl == null) return;

                class_1011 capeImage = downloadImage(capeUrl);
                if (capeImage == null) return;

                class_310.method_1551().execute(() -> {
                    try {
                        class_1043 texture = new class_1043(() -> "evtetix_preview_cape", capeImage);
                        // Previews share one "preview" id, so a new preview replaces the previous one's
                        // texture and never the applied cape's.
                        class_2960 textureId = class_2960.method_60655("evtetix", "capes/preview");
                        class_310.method_1551().method_1531().method_4616(textureId, texture);
                        EvteTixScreen.setPreviewTexture(textureId);
                    } catch (Exception e) {
                        EvteTixMod.LOGGER.error("Failed to register preview texture", e);
                    }
                });
            } catch (Exception e) {
                EvteTixMod.LOGGER.error("Failed to download preview", e);
            }
        });
    }

    /**
     * Preview counterpart of applyLocalFavorite. It reads evtetix_favs/<favName>.png directly
     * rather than through evtetix_custom.png, and a missing file returns silently.
     */
    public static void loadLocalCapeForPreview(String favName) {
        // favName becomes the file name inside evtetix_favs, e.g. "blue" maps to
        // evtetix_favs/blue.png.
        File favFile = FabricLoader.getInstance().getConfigDir().resolve("evtetix_favs").resolve(favName + ".png").toFile();
        if (!favFile.exists()) return;

        CompletableFuture.runAsync(() -> {
            try (FileInputStream fis = new FileInputStream(favFile)) {
                class_1011 image = class_1011.method_4309(fis);
                class_310.method_1551().execute(() -> {
                    try {
                        class_1043 texture = new class_1043(() -> "evtetix_preview_local_fav", image);
                        // Unlike remote previews, each favourite gets its own id,
                        // capes/preview_local_<favName>. Previewing the same favourite again
                        // registers that id again.
                        class_2960 textureId = class_2960.method_60655("evtetix", "capes/preview_local_" + favName);
                        class_310.method_1551().method_1531().method_4616(textureId, texture);
                        EvteTixScreen.setPreviewTexture(textureId);
                    } catch (Exception e) {
                        EvteTixMod.LOGGER.error("Failed to register local preview", e);
                    }
                });
            } catch (Exception e) {
                EvteTixMod.LOGGER.error("Failed to load local preview", e);
            }
        });
    }

    /**
     * Copies the current evtetix_custom.png to evtetix_favs/<favName>.png, overwriting a favourite
     * of the same name. Returns false when there is no custom file or the copy throws.
     */
    public static boolean saveLocalCapeToFavorites(String favName) {
        try {
            File customFile = FabricLoader.getInstance().getConfigDir().resolve("evtetix_custom.png").toFile();
            if (!customFile.exists()) return false;

            File favsDir = FabricLoader.getInstance().getConfigDir().resolve("evtetix_favs").toFile();
            // The result of mkdirs is ignored. A failure shows up as an exception from Files.copy
            // and a false return.
            if (!favsDir.exists()) favsDir.mkdirs();

            File destFile = new File(favsDir, favName + ".png");
            Files.copy(customFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            EvteTixMod.LOGGER.error("Failed to save local cape to favorites", e);
            return false;
        }
    }

    /**
     * Only the file is removed. The result of delete is not checked, nothing is reported, and the
     * favourites list in the config is left as it is.
     */
    public static void deleteLocalCapeFromFavorites(String favName) {
        File destFile = FabricLoader.getInstance().getConfigDir()
                .resolve("evtetix_favs").resolve(favName + ".png").toFile();
        if (destFile.exists()) {
            destFile.delete();
        }
    }

    /**
     * A missing favourite file is ignored without a message. For example, restoring local:blue at
     * start after blue.png was deleted does nothing. Otherwise the file is copied over
     * evtetix_custom.png and loaded with the override name local:<favName>.
     */
    public static void applyLocalFavorite(String favName) {
        File favFile = FabricLoader.getInstance().getConfigDir()
                .resolve("evtetix_favs").resolve(favName + ".png").toFile();
        if (favFile.exists()) {
            // The "local:" prefix must match the one parsed in EvteTixMod.onInitializeClient.
            copyAndLoadCustomCape(favFile, "local:" + favName);
        }
    }

    /**
     * Inserts dashes into a 32-digit hex id in the 8-4-4-4-12 grouping so that UUID.fromString
     * accepts it. A string that does not match, such as one already dashed, is passed to
     * UUID.fromString unchanged.
     */
    private static UUID parseUUIDWithoutDashes(String uuidStr) {
        String formatted = uuidStr.replaceFirst(
                "(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{12})",
                "$1-$2-$3-$4-$5");
        return UUID.fromString(formatted);
    }
}
