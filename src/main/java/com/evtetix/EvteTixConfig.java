package com.evtetix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings in config/evtetix.json: the active cape override and the favourites. Loaded once, on first
 * use; every change is written back with save().
 */
public class EvteTixConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static EvteTixConfig instance;

    // "" when none; otherwise a premium username, "custom_local" or "local:<favourite>"
    public String activeOverride = "";
    public List<String> favourites = new ArrayList<>();

    public static EvteTixConfig getInstance() {
        if (instance == null) {
            Path file = file();
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    instance = GSON.fromJson(reader, EvteTixConfig.class);
                } catch (Exception e) {
                    EvteTixMod.LOGGER.error("Failed to read " + file + ", using defaults", e);
                }
            }
            if (instance == null) {
                instance = new EvteTixConfig();
            }
        }
        return instance;
    }

    public static void save() {
        Path file = file();
        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(getInstance(), writer);
        } catch (Exception e) {
            EvteTixMod.LOGGER.error("Failed to save " + file, e);
        }
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("evtetix.json");
    }
}
