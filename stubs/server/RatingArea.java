// Stand-in for the app's back end (not available here): the ratings area - the company's rating
// seeded from ratings.json, each user's points summed from the history of what they were given
// and their place ranked by those points, the rating's conditions, and the rewards users hold,
// filtered by user and category.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RatingArea implements Area {

    private final JsonObject rating;
    private final List<JsonObject> users = new ArrayList<>();
    private final JsonArray conditions;
    private final Map<Integer, JsonObject> categories = new HashMap<>();
    private final List<JsonObject> rewards = new ArrayList<>();

    RatingArea() throws IOException {
        JsonObject seed = StandInServer.loadSeed("ratings.json");
        rating = seed.getAsJsonObject("rating");
        for (JsonElement u : seed.getAsJsonArray("users")) users.add(u.getAsJsonObject());
        conditions = seed.getAsJsonArray("conditions");
        for (JsonElement c : seed.getAsJsonArray("categories")) categories.put(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject());
        for (JsonElement r : seed.getAsJsonArray("rewards")) rewards.add(r.getAsJsonObject());
    }

    @Override
    public String segment() {
        return "ratings";
    }

    @Override
    public synchronized void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        int n = parts.length;
        if (!method.equals("GET")) {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        } else if (n == 1) {
            JsonObject result = rating.deepCopy();
            JsonArray list = new JsonArray();
            for (JsonObject user : ranked()) list.add(entry(user));
            result.add("users", list);
            StandInServer.send(ex, 200, StandInServer.success(result));
        } else if (n == 3 && parts[1].equals("users")) {
            JsonObject user = find(users, parts[2]);
            if (user == null) {
                StandInServer.send(ex, 200, StandInServer.error(404, "User not found"));
                return;
            }
            List<JsonObject> history = new ArrayList<>();
            for (JsonElement h : user.getAsJsonArray("history")) history.add(h.getAsJsonObject());
            history.sort((a, b) -> Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong()));
            JsonArray sorted = new JsonArray();
            history.forEach(sorted::add);
            JsonObject result = new JsonObject();
            result.add("user", entry(user));
            result.add("history", sorted);
            StandInServer.send(ex, 200, StandInServer.success(result));
        } else if (n == 3 && parts[2].equals("conditions")) {
            if (!parts[1].equals(rating.get("id").getAsString())) {
                StandInServer.send(ex, 200, StandInServer.error(404, "Rating not found"));
                return;
            }
            StandInServer.send(ex, 200, StandInServer.success(conditions));
        } else if (n == 2 && parts[1].equals("rewards")) {
            Map<String, String> query = StandInServer.query(ex);
            JsonArray result = new JsonArray();
            for (JsonObject reward : rewards) {
                if (matches(reward, "user_id", query.get("user_id")) && matches(reward, "categoryId", query.get("category_id"))) {
                    result.add(rewardItem(reward));
                }
            }
            StandInServer.send(ex, 200, StandInServer.success(result));
        } else if (n == 3 && parts[1].equals("rewards")) {
            JsonObject reward = find(rewards, parts[2]);
            if (reward == null) {
                StandInServer.send(ex, 200, StandInServer.error(404, "Reward not found"));
            } else {
                StandInServer.send(ex, 200, StandInServer.success(rewardItem(reward)));
            }
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    private static int points(JsonObject user) {
        int sum = 0;
        for (JsonElement h : user.getAsJsonArray("history")) sum += h.getAsJsonObject().get("points").getAsInt();
        return sum;
    }

    private static long updatedAt(JsonObject user) {
        long last = 0;
        for (JsonElement h : user.getAsJsonArray("history")) last = Math.max(last, h.getAsJsonObject().get("date").getAsLong());
        return last;
    }

    /** Users by points, most first; equal points keep the seed's order. */
    private List<JsonObject> ranked() {
        List<JsonObject> sorted = new ArrayList<>(users);
        sorted.sort((a, b) -> Integer.compare(points(b), points(a)));
        return sorted;
    }

    private JsonObject entry(JsonObject user) {
        JsonObject result = new JsonObject();
        result.add("id", user.get("id"));
        result.add("name", user.get("name"));
        result.addProperty("points", points(user));
        result.add("image", JsonNull.INSTANCE);
        result.addProperty("updated_at", updatedAt(user));
        result.addProperty("order", ranked().indexOf(user) + 1);
        return result;
    }

    private JsonObject rewardItem(JsonObject reward) {
        JsonObject result = new JsonObject();
        JsonObject copy = reward.deepCopy();
        copy.remove("user_id");
        result.add("reward", copy);
        JsonObject category = categories.get(reward.get("categoryId").getAsInt());
        result.add("category", category == null ? JsonNull.INSTANCE : category);
        return result;
    }

    private static boolean matches(JsonObject item, String key, String wanted) {
        return wanted == null || item.get(key).getAsString().equals(wanted);
    }

    private static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsString().equals(id)) return item;
        }
        return null;
    }

}
