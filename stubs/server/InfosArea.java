// Stand-in for the app's back end (not available here): the library area - the categories of a
// library module seeded from infos.json, with their subcategories, materials, packages and "new"
// marks; a module the server does not know is refused. Tests may switch the area off to see the
// app without it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class InfosArea implements Area {

    private final List<JsonObject> categories = new ArrayList<>();
    private final java.util.Set<Integer> favorites = new java.util.LinkedHashSet<>();
    private volatile boolean down;

    InfosArea() throws IOException {
        for (JsonElement category : StandInServer.loadSeed("infos.json").getAsJsonArray("categories")) {
            categories.add(category.getAsJsonObject());
        }
        for (JsonElement id : StandInServer.loadSeed("infos.json").getAsJsonArray("favorites")) favorites.add(id.getAsInt());
    }

    @Override
    public String segment() {
        return "infos";
    }

    /** While down the area answers every request with a server error. */
    public void setDown(boolean down) {
        this.down = down;
    }

    @Override
    public synchronized void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        if (down) {
            StandInServer.send(ex, 500, StandInServer.error(500, "Internal server error"));
        } else if (method.equals("GET") && parts.length == 3 && parts[2].equals("categories")) {
            int moduleId = parseInt(parts[1]);
            JsonArray result = new JsonArray();
            for (JsonObject category : categories) {
                if (category.get("module_id").getAsInt() == moduleId) result.add(category);
            }
            if (result.isEmpty()) StandInServer.send(ex, 200, StandInServer.error(404, "Module not found"));
            else StandInServer.send(ex, 200, StandInServer.success(result));
        } else if (parts.length >= 3 && parts[2].equals("favorites")) {
            favorites(ex, method, parseInt(parts[1]), parts.length == 4 ? parseInt(parts[3]) : null);
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    /** The user's favorite categories of the module: listed, added (POST) or removed (DELETE) by id. */
    private void favorites(HttpExchange ex, String method, int moduleId, Integer id) throws IOException {
        if (id == null && method.equals("GET")) {
            JsonArray result = new JsonArray();
            for (JsonObject category : categories) {
                if (category.get("module_id").getAsInt() == moduleId && favorites.contains(category.get("id").getAsInt())) result.add(category);
            }
            StandInServer.send(ex, 200, StandInServer.success(result));
        } else if (id != null && categories.stream().anyMatch(c -> c.get("id").getAsInt() == id && c.get("module_id").getAsInt() == moduleId)
                && (method.equals("POST") || method.equals("DELETE"))) {
            if (method.equals("POST")) favorites.add(id); else favorites.remove(id);
            StandInServer.send(ex, 200, StandInServer.success(new JsonObject()));
        } else {
            StandInServer.send(ex, 200, StandInServer.error(404, "Category not found"));
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
