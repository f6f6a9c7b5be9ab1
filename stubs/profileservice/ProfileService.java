package profileservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game maker's profile web service, on 127.0.0.1: the profile lookup by name, the session profile
 * with its textures property, and the cape PNGs. All is computed from a players file of lines "Name [cape.png]"
 * (the PNG's path relative to the file); names match case-insensitively and a UUID is derived from the name.
 * Run: ProfileService PORT PLAYERS_FILE
 */
public final class ProfileService {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Profile service on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path playersFile) throws IOException {
        Map<String, String[]> players = new HashMap<>(); // by id: name and, if any, the cape's path
        for (String line : Files.readAllLines(playersFile)) {
            String[] words = line.trim().split("\\s+");
            if (!words[0].isEmpty()) {
                players.put(id(words[0]), words);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String last = path[path.length - 1];
            String[] player = players.get(path.length > 2 && path[1].equals("users") ? id(last) : last.replace("-", ""));
            if (player == null) {
                send(exchange, 204, null);
            } else if (path[1].equals("textures")) {
                send(exchange, 200, Files.readAllBytes(playersFile.resolveSibling(player[1])));
            } else {
                JsonObject profile = new JsonObject();
                profile.addProperty("id", id(player[0]));
                profile.addProperty("name", player[0]);
                if (path[1].equals("session")) {
                    // No signature and no SKIN entry are ever given here. The real session service
                    // signs the property when asked with unsigned=false, and it lists a player's
                    // custom skin.
                    profile.add("properties", texturesProperty(base, player));
                }
                send(exchange, 200, profile.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static String id(String name) {
        byte[] lowerName = name.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
        // Each id is derived from the lower-cased name, so a name always yields the same id. The
        // real service gives each account its own id, unrelated to its name.
        return UUID.nameUUIDFromBytes(lowerName).toString().replace("-", "");
    }

    /** [{"name":"textures","value":Base64 of {timestamp, profileId, profileName, textures:{CAPE:{url}}}}] */
    private static JsonArray texturesProperty(String base, String[] player) {
        JsonObject textures = new JsonObject();
        if (player.length > 1) {
            JsonObject cape = new JsonObject();
            cape.addProperty("url", base + "/textures/" + id(player[0]));
            textures.add("CAPE", cape);
        }
        JsonObject value = new JsonObject();
        value.addProperty("timestamp", System.currentTimeMillis());
        value.addProperty("profileId", id(player[0]));
        value.addProperty("profileName", player[0]);
        value.add("textures", textures);
        JsonObject property = new JsonObject();
        property.addProperty("name", "textures");
        property.addProperty("value", Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8)));
        JsonArray properties = new JsonArray();
        properties.add(property);
        return properties;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
