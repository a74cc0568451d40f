// Stand-in for the app's back end (not available here): the video channel area - categories,
// videos (all or of one category) and their details seeded from discovers.json, and the comments
// on a video, the ones users post kept in memory with the comment they answer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class DiscoversArea implements Area {

    private final JsonArray categories;
    private final Map<Integer, JsonObject> materials = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final AtomicInteger nextCommentId = new AtomicInteger(10000);

    DiscoversArea() throws IOException {
        JsonObject seed = StandInServer.loadSeed("discovers.json");
        categories = seed.getAsJsonArray("categories");
        for (JsonElement material : seed.getAsJsonArray("materials")) {
            materials.put(material.getAsJsonObject().get("id").getAsInt(), material.getAsJsonObject());
        }
        for (JsonElement comment : seed.getAsJsonArray("comments")) comments.add(comment.getAsJsonObject());
    }

    @Override
    public String segment() {
        return "discovers";
    }

    /** The comments on a video, oldest first, for tests of what was stored. */
    public synchronized List<JsonObject> comments(int materialId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("material_id").getAsInt() == materialId) result.add(comment);
        }
        return result;
    }

    @Override
    public synchronized void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        boolean get = method.equals("GET"), post = method.equals("POST");
        int n = parts.length;
        if (get && n == 2 && parts[1].equals("categories")) {
            StandInServer.send(ex, 200, StandInServer.success(categories));
        } else if (get && n == 2 && parts[1].equals("materials")) {
            Integer categoryId = queryInt(ex, "category_id");
            JsonArray result = new JsonArray();
            for (JsonObject material : materials.values()) {
                if (categoryId == null || material.get("category_id").getAsInt() == categoryId) result.add(material(material));
            }
            StandInServer.send(ex, 200, StandInServer.success(result));
        } else if (n >= 3 && parts[1].equals("materials")) {
            JsonObject material = materials.get(parseInt(parts[2]));
            if (material == null) {
                StandInServer.send(ex, 200, StandInServer.error(404, "Video not found"));
            } else if (get && n == 3) {
                StandInServer.send(ex, 200, StandInServer.success(material(material)));
            } else if (get && n == 4 && parts[3].equals("comments")) {
                JsonArray result = new JsonArray();
                for (JsonObject comment : comments(material.get("id").getAsInt())) result.add(comment(comment, login));
                StandInServer.send(ex, 200, StandInServer.success(result));
            } else if (post && n == 4 && parts[3].equals("comments")) {
                postComment(ex, material.get("id").getAsInt(), login);
            } else {
                StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
            }
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    private void postComment(HttpExchange ex, int materialId, String login) throws IOException {
        JsonObject body = StandInServer.readBody(ex);
        String text = StandInServer.string(body, "text");
        if (text == null || text.isBlank()) {
            StandInServer.send(ex, 200, StandInServer.error(422, "The comment is empty"));
            return;
        }
        JsonElement parentId = body.get("parent_id");
        if (parentId != null && !parentId.isJsonNull() && find(parentId.getAsInt(), materialId) == null) {
            StandInServer.send(ex, 200, StandInServer.error(404, "The answered comment is not found"));
            return;
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextCommentId.getAndIncrement());
        comment.addProperty("material_id", materialId);
        comment.addProperty("login", login);
        comment.addProperty("name", login);
        comment.addProperty("text", text.trim());
        comment.addProperty("created_at", System.currentTimeMillis() / 1000);
        comment.add("parent_id", parentId == null ? JsonNull.INSTANCE : parentId);
        comments.add(comment);
        StandInServer.send(ex, 200, StandInServer.success(comment(comment, login)));
    }

    private JsonObject find(int id, int materialId) {
        for (JsonObject comment : comments(materialId)) {
            if (comment.get("id").getAsInt() == id) return comment;
        }
        return null;
    }

    private JsonObject material(JsonObject material) {
        JsonObject result = material.deepCopy();
        result.addProperty("comments_count", comments(material.get("id").getAsInt()).size());
        return result;
    }

    private JsonObject comment(JsonObject comment, String login) {
        JsonObject result = new JsonObject();
        result.add("id", comment.get("id"));
        result.add("text", comment.get("text"));
        result.add("created_at", comment.get("created_at"));
        JsonObject user = new JsonObject();
        user.addProperty("id", Math.abs(comment.get("login").getAsString().hashCode()));
        user.add("name", comment.get("name"));
        user.add("image", JsonNull.INSTANCE);
        result.add("user", user);
        JsonElement parentId = comment.get("parent_id");
        JsonObject parent = parentId == null || parentId.isJsonNull()
                ? null : find(parentId.getAsInt(), comment.get("material_id").getAsInt());
        if (parent != null) {
            JsonObject answered = new JsonObject();
            answered.add("id", parent.get("id"));
            answered.add("name", parent.get("name"));
            answered.add("text", parent.get("text"));
            result.add("parent", answered);
        } else {
            result.add("parent", JsonNull.INSTANCE);
        }
        result.addProperty("is_mine", comment.get("login").getAsString().equals(login));
        return result;
    }

    private static Integer queryInt(HttpExchange ex, String key) {
        String query = ex.getRequestURI().getQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(key)) return parseInt(kv[1]);
        }
        return null;
    }

    private static Integer parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
