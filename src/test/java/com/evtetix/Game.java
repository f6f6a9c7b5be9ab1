package com.evtetix;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import profileservice.ProfileService;

/**
 * Runs the client with the mod as the README starts it, in a game folder of its own, pointed at a profile
 * service on loopback whose players are Crimson and Azure (with capes), Plain (none) and Broken (a bad PNG).
 */
final class Game {
    static final int CRIMSON = 0xDC143C;
    static final int AZURE = 0x3070FF;
    static final int GREEN = 0x22AA22;
    static final int SHIRT = 0x00A8A8;
    private static String serviceUrl;

    final Path dir;
    final List<String> args = new ArrayList<>();
    final Map<String, String> env = new HashMap<>();

    Game(Path dir) {
        this.dir = dir;
    }

    private static synchronized String serviceUrl() throws IOException {
        if (serviceUrl == null) {
            Path players = Files.createTempDirectory("players");
            png(players.resolve("crimson.png"), CRIMSON);
            png(players.resolve("azure.png"), AZURE);
            Files.writeString(players.resolve("broken.png"), "not an image");
            Files.writeString(players.resolve("players.txt"), "Crimson crimson.png\nAzure azure.png\nPlain\nBroken broken.png\n");
            serviceUrl = "http://127.0.0.1:" + ProfileService.start(0, players.resolve("players.txt")).getAddress().getPort();
        }
        return serviceUrl;
    }

    /** Types the lines into the client, then quit; returns what it printed. */
    String run(String... lines) throws Exception {
        String classpath = Path.of("target/classes").toAbsolutePath() + File.pathSeparator
                + Files.readString(Path.of("target/classpath.txt")).trim();
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-Devtetix.apiUrl=" + serviceUrl(), "-Devtetix.sessionUrl=" + serviceUrl(),
                "-cp", classpath,
                "net.fabricmc.loader.launch.Launcher"));
        command.addAll(args);
        ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile())
                .redirectError(dir.resolve("stderr.txt").toFile());
        builder.environment().putAll(env);
        Process process = builder.start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nquit\n").getBytes());
        }
        String output = new String(process.getInputStream().readAllBytes());
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new AssertionError("client failed:\n" + output + Files.readString(dir.resolve("stderr.txt")));
        }
        return output;
    }

    void config(String json) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/evtetix.json"), json);
    }

    JsonObject config() throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve("config/evtetix.json"))).getAsJsonObject();
    }

    /** The colour at a point of a screenshot, in the screen's scaled pixels. */
    int pixel(String screenshot, int x, int y) throws IOException {
        return ImageIO.read(dir.resolve(screenshot).toFile()).getRGB(2 * x, 2 * y) & 0xFFFFFF;
    }

    static void png(Path file, int rgb) throws IOException {
        Files.createDirectories(file.getParent());
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", file.toFile());
    }
}
