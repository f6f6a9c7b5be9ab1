package com.evtetix;

import static com.evtetix.Game.AZURE;
import static com.evtetix.Game.CRIMSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules and error paths the jobs rest on; the pixels as in JobsTest. */
class RulesTest {
    @TempDir
    Path dir;

    @Test
    void startRestoresTheLocalForms() throws Exception {
        Game game = new Game(dir);
        Game.png(dir.resolve("config/evtetix_custom.png"), AZURE);
        game.config("{\"activeOverride\": \"custom_local\"}");
        game.run("wait 1000", "screenshot s.png");
        assertEquals(AZURE, game.pixel("s.png", 180, 180));

        Game.png(dir.resolve("config/evtetix_favs/mine.png"), Game.GREEN);
        game.config("{\"activeOverride\": \"local:mine\"}");
        game.run("wait 1000", "screenshot s.png");
        assertEquals(Game.GREEN, game.pixel("s.png", 180, 180));
        assertEquals("local:mine", game.config().get("activeOverride").getAsString());
    }

    @Test
    void premiumErrorsLeaveTheOverrideAlone() throws Exception {
        Game game = new Game(dir);
        String output = game.run("/pcapes Nobody", "/pcapes Plain", "/pcapes Broken", "/pcapes reset now", "wait 2000");
        assertTrue(output.contains("Error: Please enter premium account usernames, not offline names!"), output);
        assertTrue(output.contains("Error: This premium player does not have a cape!"), output);
        assertTrue(output.contains("Error: Failed to download the cape texture."), output);
        assertTrue(output.contains("Unknown or incomplete command: pcapes reset now"), output);
        assertFalse(Files.exists(dir.resolve("config/evtetix.json")));
    }

    @Test
    void favouriteNeedsAnOverrideAndIsAddedOnce() throws Exception {
        Game game = new Game(dir);
        game.config("{\"activeOverride\": \"\", \"favourites\": [\"Crimson\"]}");
        String output = game.run("/pcapes favourite", "/pcapes Crimson", "wait 1500", "/pcapes favourite");
        assertTrue(output.contains("You don't have any custom cape applied to add to favorites!"), output);
        assertTrue(output.contains("Crimson is already in your favorites list."), output);
        assertEquals("[\"Crimson\"]", game.config().get("favourites").toString());
    }

    @Test
    void nameScreenStaysOpenOnABlankNameAndCancelGoesBack() throws Exception {
        Game game = new Game(dir);
        game.config(JobsTest.CRIMSON_ACTIVE);
        game.run("/pcapes", "click 80 135", JobsTest.CLEAR, "key 257", "screenshot a.png", "click 290 165",
                "screenshot b.png");
        assertEquals(0x16161D, game.pixel("a.png", 140, 90));
        assertEquals(0x16161D, game.pixel("b.png", 30, 20));
        assertEquals("[]", game.config().get("favourites").toString());
    }

    @Test
    void loadLocalPngRefusesAFileThatIsNotAPng() throws Exception {
        Game game = JobsTest.nativeDialogPicking(dir, "cape.jpg");
        Game.png(dir.resolve("cape.jpg"), AZURE);
        String output = game.run("/pcapes", "click 80 185", "wait 1500");
        assertTrue(output.contains("Error: Selected file must be a PNG image!"), output);
        assertFalse(Files.exists(dir.resolve("config/evtetix_custom.png")));
    }

    @Test
    void capeModeHidesAnEquippedElytra() throws Exception {
        Game game = new Game(dir);
        game.args.add("--elytra");
        game.config(JobsTest.CRIMSON_ACTIVE);
        game.run("wait 1500", "screenshot game.png", "/pcapes", "press 240 118", "drag 330 118", "screenshot a.png");
        assertEquals(CRIMSON, game.pixel("game.png", 155, 190), "the elytra is worn in the game view");
        assertEquals(CRIMSON, game.pixel("a.png", 240, 115));
        assertNotEquals(CRIMSON, game.pixel("a.png", 225, 120));
    }
}
