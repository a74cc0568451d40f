// Stand-in for the app's back end (not available here): the messages area - the admin channel's
// messages and the news feed seeded from messages.json, comments on both, posts that users write
// and only their authors may edit, and the letters users send to support.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class MessagesArea implements Area {

    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> feed = new ArrayList<>();
    private final Map<String, List<JsonObject>> supportByLogin = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(10000);

    MessagesArea() throws IOException {
        JsonObject seed = StandInServer.loadSeed("messages.json");
        for (JsonElement m : seed.getAsJsonArray("messages")) messages.add(m.getAsJsonObject());
        for (JsonElement p : seed.getAsJsonArray("feed")) feed.add(p.getAsJsonObject());
    }

    @Override
    public String segment() {
        return "messages";
    }

    /** The letters the login has sent to support, oldest first (for tests). */
    public synchronized List<JsonObject> supportMessages(String login) {
        return new ArrayList<>(supportByLogin.getOrDefault(login, List.of()));
    }

    @Override
    public synchronized void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        boolean get = method.equals("GET"), post = method.equals("POST");
        int n = parts.length;
        boolean isFeed = n >= 2 && parts[1].equals("feed");
        if (get && n == 1) {
            list(ex, messages, login);
        } else if (post && n == 2 && parts[1].equals("support")) {
            support(ex, login);
        } else if (isFeed && get && n == 2) {
            list(ex, feed, login);
        } else if (isFeed && post && n == 2) {
            JsonObject body = StandInServer.readBody(ex);
            String text = text(body);
            if (text == null) {
                StandInServer.send(ex, 200, StandInServer.error(400, "Text is required"));
                return;
            }
            JsonObject postItem = new JsonObject();
            postItem.addProperty("id", nextId.incrementAndGet());
            postItem.addProperty("author", login);
            postItem.addProperty("text", text);
            postItem.addProperty("date", now());
            postItem.add("comments", new JsonArray());
            feed.add(postItem);
            StandInServer.send(ex, 200, StandInServer.success(view(postItem, login)));
        } else if (isFeed && n == 3) {
            JsonObject item = find(feed, parts[2]);
            if (item == null) {
                StandInServer.send(ex, 200, StandInServer.error(404, "Post not found"));
            } else if (get) {
                StandInServer.send(ex, 200, StandInServer.success(view(item, login)));
            } else if (post) {
                edit(ex, item, login);
            } else {
                StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
            }
        } else if (isFeed && n == 4 && parts[3].equals("comments")) {
            comments(ex, get, find(feed, parts[2]), login);
        } else if (!isFeed && n == 3 && parts[2].equals("comments")) {
            comments(ex, get, find(messages, parts[1]), login);
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    private void list(HttpExchange ex, List<JsonObject> items, String login) throws IOException {
        JsonArray result = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong()));
        for (JsonObject item : sorted) result.add(view(item, login));
        StandInServer.send(ex, 200, StandInServer.success(result));
    }

    /** The item as the login sees it: without its comments, with their count. */
    private JsonObject view(JsonObject item, String login) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            if (!e.getKey().equals("comments")) result.add(e.getKey(), e.getValue());
        }
        result.addProperty("comments_count", item.getAsJsonArray("comments").size());
        if (item.has("author")) result.addProperty("is_editable", login.equals(item.get("author").getAsString()));
        return result;
    }

    private void edit(HttpExchange ex, JsonObject item, String login) throws IOException {
        if (!login.equals(item.get("author").getAsString())) {
            StandInServer.send(ex, 200, StandInServer.error(403, "Only the author may edit this post"));
            return;
        }
        String text = text(StandInServer.readBody(ex));
        if (text == null) {
            StandInServer.send(ex, 200, StandInServer.error(400, "Text is required"));
            return;
        }
        item.addProperty("text", text);
        StandInServer.send(ex, 200, StandInServer.success(view(item, login)));
    }

    private void comments(HttpExchange ex, boolean get, JsonObject item, String login) throws IOException {
        if (item == null) {
            StandInServer.send(ex, 200, StandInServer.error(404, "Not found"));
            return;
        }
        JsonArray comments = item.getAsJsonArray("comments");
        if (get) {
            StandInServer.send(ex, 200, StandInServer.success(comments));
            return;
        }
        String text = text(StandInServer.readBody(ex));
        if (text == null) {
            StandInServer.send(ex, 200, StandInServer.error(400, "Text is required"));
            return;
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId.incrementAndGet());
        comment.addProperty("author", login);
        comment.addProperty("text", text);
        comment.addProperty("date", now());
        comments.add(comment);
        StandInServer.send(ex, 200, StandInServer.success(comment));
    }

    private void support(HttpExchange ex, String login) throws IOException {
        JsonObject body = StandInServer.readBody(ex);
        String subject = StandInServer.string(body, "subject");
        String text = text(body);
        if (subject == null || subject.isBlank()) {
            StandInServer.send(ex, 200, StandInServer.error(400, "Subject is required"));
            return;
        }
        if (text == null) {
            StandInServer.send(ex, 200, StandInServer.error(400, "Text is required"));
            return;
        }
        JsonObject letter = new JsonObject();
        letter.addProperty("id", nextId.incrementAndGet());
        letter.addProperty("subject", subject);
        letter.addProperty("text", text);
        letter.addProperty("date", now());
        supportByLogin.computeIfAbsent(login, key -> new ArrayList<>()).add(letter);
        StandInServer.send(ex, 200, StandInServer.success(letter.get("id").getAsInt()));
    }

    private static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsString().equals(id)) return item;
        }
        return null;
    }

    /** The trimmed text, or null when it is missing or blank. */
    private static String text(JsonObject body) {
        String text = StandInServer.string(body, "text");
        return text == null || text.isBlank() ? null : text.trim();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
