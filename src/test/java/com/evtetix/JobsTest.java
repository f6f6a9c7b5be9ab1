package com.evtetix;

import static com.evtetix.Game.AZURE;
import static com.evtetix.Game.CRIMSON;
import static com.evtetix.Game.SHIRT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, through the mod as the launcher joins it. In the screen's scaled pixels:
 * the local player's back in the game view at (180, 180), the other player's at (300, 180); the capes screen's
 * header at (30, 20); in its preview box the back at (240, 115), the head at (240, 90), a wing at (225, 120).
 */
class JobsTest {
    static final String CRIMSON_ACTIVE = "{\"activeOverride\": \"Crimson\", \"favourites\": []}";
    static final String CLEAR = "key 259\n".repeat(16).trim();
    @TempDir
    Path dir;

    @Test
    void startRestoresThePremiumCapeAndRegistersTheCommands() throws Exception {
        Game game = new Game(dir);
        game.config(CRIMSON_ACTIVE);
        String output = game.run("wait 1500", "screenshot s.png", "/pcapes reset");
        assertEquals(CRIMSON, game.pixel("s.png", 180, 180));
        assertTrue(output.contains("[CHAT] Reset your cape back to original!"), output);
    }

    @Test
    void pcapesNameAppliesThePremiumCape() throws Exception {
        Game game = new Game(dir);
        String output = game.run("/pcapes Crimson", "wait 1500");
        assertTrue(output.contains("[CHAT] [EvteTix] Successfully applied Crimson's cape!"), output);
        assertEquals("Crimson", game.config().get("activeOverride").getAsString());
    }

    @Test
    void pcapesFavouriteAddsTheActiveOverride() throws Exception {
        Game game = new Game(dir);
        game.config(CRIMSON_ACTIVE);
        String output = game.run("/pcapes favourite");
        assertTrue(output.contains("[CHAT] Added Crimson's cape to your favorites list!"), output);
        assertEquals("[\"Crimson\"]", game.config().get("favourites").toString());
    }

    @Test
    void pcapesResetClearsTheOverride() throws Exception {
        Game game = new Game(dir);
        game.config(CRIMSON_ACTIVE);
        String output = game.run("wait 1500", "/pcapes reset", "screenshot s.png");
        assertTrue(output.contains("[CHAT] Reset your cape back to original!"), output);
        assertEquals("", game.config().get("activeOverride").getAsString());
        assertEquals(SHIRT, game.pixel("s.png", 180, 180));
    }

    @Test
    void pcapesAndPcapesInfoOpenTheScreen() throws Exception {
        Game game = new Game(dir);
        game.run("/pcapes", "screenshot a.png", "key 256", "screenshot b.png", "/pcapes info", "screenshot c.png");
        assertEquals(0x16161D, game.pixel("a.png", 30, 20));
        assertNotEquals(0x16161D, game.pixel("b.png", 30, 20));
        assertEquals(0x16161D, game.pixel("c.png", 30, 20));
    }

    @Test
    void theCapeShowsOnTheLocalPlayerOnly() throws Exception {
        Game game = new Game(dir);
        game.run("/pcapes Azure", "wait 1500", "screenshot s.png");
        assertEquals(AZURE, game.pixel("s.png", 180, 180));
        assertEquals(SHIRT, game.pixel("s.png", 300, 180));
    }

    @Test
    void applyCapeAppliesTheTypedNameAndNothingWhenBlank() throws Exception {
        Game game = new Game(dir);
        String output = game.run("/pcapes", "click 80 110", "click 80 85", "type Azure", "click 80 110", "wait 1500");
        assertEquals(1, output.split("Fetching profile for", -1).length - 1, output);
        assertTrue(output.contains("Successfully applied Azure's cape!"), output);
    }

    @Test
    void saveToFavsStoresThePremiumOverrideAndCopiesALocalCape() throws Exception {
        Game game = new Game(dir);
        game.config(CRIMSON_ACTIVE);
        game.run("/pcapes", "click 80 135", CLEAR, "type Red", "key 257");
        assertEquals("[\"Crimson\"]", game.config().get("favourites").toString());

        Game.png(dir.resolve("config/evtetix_custom.png"), AZURE);
        game.config("{\"activeOverride\": \"custom_local\", \"favourites\": []}");
        game.run("/pcapes", "click 80 135", "type mine", "click 190 165");
        assertEquals("[\"local:mine\"]", game.config().get("favourites").toString());
        assertEquals(-1, Files.mismatch(dir.resolve("config/evtetix_custom.png"), dir.resolve("config/evtetix_favs/mine.png")));
    }

    @Test
    void resetOriginalClearsTheOverride() throws Exception {
        Game game = new Game(dir);
        game.config(CRIMSON_ACTIVE);
        game.run("wait 1500", "/pcapes", "click 80 160");
        assertEquals("", game.config().get("activeOverride").getAsString());
    }

    @Test
    void loadLocalPngCopiesThePickedFileAndAppliesIt() throws Exception {
        Game game = nativeDialogPicking(dir, "cape.png");
        Game.png(dir.resolve("cape.png"), AZURE);
        String output = game.run("/pcapes", "click 80 185", "wait 1500", "screenshot s.png");
        assertTrue(output.contains("Successfully applied custom local cape!"), output);
        assertEquals("custom_local", game.config().get("activeOverride").getAsString());
        assertEquals(-1, Files.mismatch(dir.resolve("cape.png"), dir.resolve("config/evtetix_custom.png")));
        assertEquals(AZURE, game.pixel("s.png", 180, 180));
    }

    /** A client whose native file dialog (a zenity on PATH, with a display) picks the given file. */
    static Game nativeDialogPicking(Path dir, String file) throws Exception {
        Path zenity = dir.resolve("bin/zenity");
        Files.createDirectories(zenity.getParent());
        Files.writeString(zenity, "#!/bin/sh\n[ \"$1\" = --version ] && echo 3.44.0 || echo " + dir.resolve(file) + "\n");
        zenity.toFile().setExecutable(true);
        Game game = new Game(dir);
        game.env.put("PATH", zenity.getParent() + ":" + System.getenv("PATH"));
        game.env.put("DISPLAY", ":99");
        return game;
    }

    @Test
    void refreshCapeAppliesTheActiveOverrideAgain() throws Exception {
        Game game = new Game(dir);
        game.config(CRIMSON_ACTIVE);
        String output = game.run("wait 1500", "/pcapes", "click 80 210", "wait 1500");
        assertTrue(output.contains("Fetching profile for Crimson..."), output);
        assertTrue(output.contains("Successfully applied Crimson's cape!"), output);
    }

    @Test
    void elytraModeDressesThePreviewInAnElytra() throws Exception {
        Game game = new Game(dir);
        game.config(CRIMSON_ACTIVE);
        game.run("wait 1500", "/pcapes", "screenshot a.png", "click 240 185", "screenshot b.png");
        assertNotEquals(CRIMSON, game.pixel("a.png", 225, 120));
        assertEquals(CRIMSON, game.pixel("b.png", 225, 120));
    }

    @Test
    void favouritesColumnPreviewsAppliesAndRemoves() throws Exception {
        Game game = new Game(dir);
        Game.png(dir.resolve("config/evtetix_favs/mine.png"), Game.GREEN);
        game.config("{\"activeOverride\": \"Azure\", \"favourites\": "
                + "[\"Crimson\", \"Azure\", \"LongFavouriteName\", \"local:mine\", \"Plain\", \"Sixth\"]}");
        // The preview is turned before anything renders it, while its yaw is still 180.
        game.run("wait 1500", "/pcapes", "click 355 150", "wait 1000", "press 240 118", "drag 330 118",
                "screenshot b.png", "release 330 118", "screenshot a.png", "click 412 75", "wait 1500",
                "click 437 150", "click 437 200");
        assertTrue(textPixels(game, "a.png", 90).contains(0x55FF55));
        assertFalse(textPixels(game, "a.png", 65).contains(0x55FF55));
        List<Integer> longName = textPixels(game, "a.png", 115);
        assertTrue((longName.lastIndexOf(0xFFFFFF) - longName.indexOf(0xFFFFFF)) / 9 < 50, "a long name is cut");
        assertEquals(Game.GREEN, game.pixel("b.png", 240, 115));
        assertEquals("Crimson", game.config().get("activeOverride").getAsString());
        assertEquals("[\"Crimson\",\"Azure\",\"LongFavouriteName\",\"Plain\",\"Sixth\"]",
                game.config().get("favourites").toString());
        assertFalse(Files.exists(dir.resolve("config/evtetix_favs/mine.png")));
    }

    /** The colours along the text line of a favourite's name button whose row starts at y. */
    static List<Integer> textPixels(Game game, String screenshot, int y) throws Exception {
        List<Integer> colours = new ArrayList<>();
        for (int x = 316; x < 395; x++) {
            for (int dy = 6; dy < 15; dy++) {
                colours.add(game.pixel(screenshot, x, y + dy));
            }
        }
        return colours;
    }

    @Test
    void previewSpinsTurnsByDragAndShowsTheCapeWithoutLabel() throws Exception {
        Game game = new Game(dir);
        game.config(CRIMSON_ACTIVE);
        Files.writeString(dir.resolve("options.txt"), "modelPart_cape:false\n");
        game.run("wait 1500", "/pcapes", "press 240 118", "screenshot front.png", "drag 330 118", "screenshot back.png",
                "release 330 118", "key 256", "screenshot game.png", "/pcapes", "screenshot 1.png", "wait 4000",
                "screenshot 2.png", "wait 4000", "screenshot 3.png");
        assertEquals(0x3A2A8A, game.pixel("front.png", 236, 94), "level eyes");
        for (int x = 225; x < 255; x++) {
            for (int y = 72; y < 86; y++) {
                assertEquals(0x121216, game.pixel("front.png", x, y), "no name label");
            }
        }
        assertEquals(CRIMSON, game.pixel("back.png", 240, 115));
        assertEquals(SHIRT, game.pixel("game.png", 180, 180), "the cape part is hidden in the game view");
        List<Integer> heads = List.of(game.pixel("1.png", 240, 90), game.pixel("2.png", 240, 90), game.pixel("3.png", 240, 90));
        assertTrue(heads.contains(0xC69C6D) && heads.contains(0x4A2F1B), "spins: " + heads);
    }

    @Test
    void closeGoesBackToTheGameView() throws Exception {
        Game game = new Game(dir);
        game.run("/pcapes", "click 240 240", "screenshot s.png");
        assertEquals(0x87CEEB, game.pixel("s.png", 30, 20));
    }

    @Test
    void configSurvivesARestart() throws Exception {
        Game game = new Game(dir);
        game.run("/pcapes Crimson", "wait 1500", "/pcapes favourite");
        String output = game.run("wait 1500", "/pcapes favourite", "screenshot s.png");
        assertTrue(output.contains("Crimson is already in your favorites list."), output);
        assertEquals(CRIMSON, game.pixel("s.png", 180, 180));
    }
}
