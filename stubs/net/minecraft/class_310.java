package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Stand-in for the game's client (MinecraftClient). The game folder is the working folder. After joining a world
 * it ticks 20 times a second: the tasks handed to execute, then at most one line of standard input (a chat
 * command, the mouse or keys on the open screen, a screenshot, a wait), then END_CLIENT_TICK.
 */
public class class_310 {
    static final int WIDTH = 480;
    static final int HEIGHT = 270;
    private static final int SCALE = 2;
    private static class_310 instance;

    public class_746 field_1724; // player
    public class_437 field_1755; // current screen
    public class_329 field_1705; // HUD
    final class_327 textRenderer = new class_327();
    final class_922 renderer = new class_922();
    private final class_1060 textureManager = new class_1060();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final boolean elytra;
    private class_742 otherPlayer;
    private double mouseX = -1;
    private double mouseY = -1;

    /** Launch option --elytra: the local player wears an elytra. */
    public class_310(String[] args) {
        instance = this;
        elytra = List.of(args).contains("--elytra");
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public void execute(Runnable task) {
        // The task is always queued for the next tick, even when called on the client thread,
        // where the game's executor runs it at once.
        tasks.add(task);
    }

    public void method_1507(class_437 screen) {
        // The old screen gets no removed() call here, and the new one is always inited at the
        // fixed 480 by 270 size, not the window's scaled size as in the game.
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
        }
    }

    /** Joins a world (the players, the HUD and the client commands), then runs until quit or the end of input. */
    public void run() throws Exception {
        field_1724 = new class_746("Player");
        // The player looks down a little.
        field_1724.method_36457(30);
        field_1724.field_6004 = 30;
        if (elytra) {
            field_1724.method_31548().stacks[38] = new class_1799(class_1802.field_8833);
        }
        Path options = Path.of("options.txt");
        List<String> lines = Files.exists(options) ? Files.readAllLines(options) : List.of();
        for (class_1664 part : class_1664.values()) {
            if (lines.contains("modelPart_" + part.key + ":false")) {
                field_1724.shownParts.remove(part);
            }
        }
        otherPlayer = new class_742("Alex") {};
        field_1705 = new class_329();
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // Each listener gets null for the registry access, which the game always fills.
        ClientCommandRegistrationCallback.EVENT.listeners.forEach(callback -> callback.register(dispatcher, null));

        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    input.add(line);
                }
            } catch (IOException ignored) {
            }
            input.add("quit");
        });
        reader.setDaemon(true);
        reader.start();

        long waitUntil = 0;
        while (true) {
            long start = System.currentTimeMillis();
            for (Runnable task; (task = tasks.poll()) != null; ) {
                task.run();
            }
            String line = start >= waitUntil ? input.poll() : null;
            if ("quit".equals(line)) {
                return;
            } else if (line != null && line.startsWith("wait ")) {
                waitUntil = start + Long.parseLong(line.substring(5).trim());
            } else if (line != null) {
                try {
                    handle(line, dispatcher);
                } catch (RuntimeException | IOException e) {
                    e.printStackTrace();
                }
            }
            ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(this));
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    private void handle(String line, CommandDispatcher<FabricClientCommandSource> dispatcher) throws IOException {
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), new FabricClientCommandSource() {});
            } catch (IllegalArgumentException e) {
                field_1705.method_1743().method_1812(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
            }
            return;
        }
        String[] words = line.split(" ", 2);
        String argument = words.length > 1 ? words[1] : "";
        if (words[0].equals("screenshot")) {
            screenshot(Path.of(argument));
            return;
        }
        class_437 screen = field_1755;
        switch (words[0]) {
            case "type" -> {
                for (char chr : argument.toCharArray()) {
                    if (field_1755 != null) field_1755.method_25400(chr, 0);
                }
            }
            case "key" -> {
                if (screen != null) screen.method_25404(Integer.parseInt(argument.trim()), 0, 0);
            }
            case "click", "press", "drag", "release" -> {
                String[] xy = argument.trim().split("\\s+");
                double x = Double.parseDouble(xy[0]);
                double y = Double.parseDouble(xy[1]);
                double deltaX = x - mouseX;
                double deltaY = y - mouseY;
                mouseX = x;
                mouseY = y;
                if (screen == null) return;
                switch (words[0]) {
                    case "press" -> screen.method_25402(x, y, 0);
                    case "release" -> screen.method_25406(x, y, 0);
                    case "drag" -> screen.method_25403(x, y, 0, deltaX, deltaY);
                    default -> {
                        // A "click" line sends the press and the release in one tick. The release
                        // goes to whatever screen is open after the press.
                        screen.method_25402(x, y, 0);
                        if (field_1755 != null) field_1755.method_25406(x, y, 0);
                    }
                }
            }
            default -> System.err.println("Unknown input line: " + line);
        }
    }

    /** Paints the game view (the local player and one other, backs to the camera) and the open screen over it. */
    private void screenshot(Path file) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH * SCALE, HEIGHT * SCALE, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.scale(SCALE, SCALE);
        class_332 context = new class_332(graphics);
        context.method_25294(0, 0, WIDTH, HEIGHT, 0xFF87CEEB);
        context.method_25294(0, 190, WIDTH, HEIGHT, 0xFF5D9B3A);
        renderer.draw(field_1724, context, 180, 230, 48);
        renderer.draw(otherPlayer, context, 300, 230, 48);
        if (field_1755 != null) {
            field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0);
        }
        graphics.dispose();
        ImageIO.write(image, "png", file.toFile());
    }
}
