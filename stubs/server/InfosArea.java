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
    private volatile boolean down;

    InfosArea() throws IOException {
        for (JsonElement category : StandInServer.loadSeed("infos.json").getAsJsonArray("categories")) {
            categories.add(category.getAsJsonObject());
        }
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
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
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
