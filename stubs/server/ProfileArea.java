// Stand-in for the app's back end (not available here): the profile area - each login's profile
// (contacts, groups, form answers, manager) and avatar; an uploaded picture becomes the avatar and
// is served back from its address.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProfileArea implements Area {

    private final JsonObject seed;
    private final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private final List<byte[]> avatars = new ArrayList<>();

    ProfileArea() throws IOException {
        seed = StandInServer.loadSeed("profile.json").getAsJsonObject("profile");
    }

    @Override
    public String segment() {
        return "profile";
    }

    @Override
    public synchronized void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        JsonObject profile = profiles.computeIfAbsent(login, key -> seed.deepCopy());
        if (method.equals("GET") && parts.length == 1) {
            StandInServer.send(ex, 200, StandInServer.success(profile));
        } else if (method.equals("POST") && parts.length == 2 && parts[1].equals("avatar")) {
            byte[] picture = filePart(ex);
            if (picture == null || picture.length == 0) {
                StandInServer.send(ex, 200, StandInServer.error(400, "file is required"));
                return;
            }
            avatars.add(picture);
            String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/profile/avatar/" + (avatars.size() - 1);
            profile.addProperty("avatar", url);
            JsonObject answer = new JsonObject();
            answer.addProperty("avatar", url);
            StandInServer.send(ex, 200, StandInServer.success(answer));
        } else if (method.equals("GET") && parts.length == 3 && parts[1].equals("avatar")) {
            int index = Integer.parseInt(parts[2]);
            byte[] picture = index < avatars.size() ? avatars.get(index) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, picture.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(picture);
            }
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    /** The content of the multipart part named "file", or null. */
    private static byte[] filePart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"file\"")) continue;
            String content = part.substring(headersEnd + 4, part.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }
}
