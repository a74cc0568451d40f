// Stand-in for the app's back end (not available here): the library area - the categories of a
// library module seeded from infos.json, with their subcategories, materials, packages and "new"
// marks (a material a user opened is no longer new to them); a module the server does not know is
// refused. It serves the package and material files too: small zips of an index.html it makes
// itself, the page itself at the zip's address without ".zip", other files as a few bytes. Tests
// may switch the area off to see the app without it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class InfosArea implements Area {

    private final List<JsonObject> categories = new ArrayList<>();
    private final java.util.Set<Integer> favorites = new java.util.LinkedHashSet<>();
    /** The materials each user opened, as "login/id". */
    private final java.util.Set<String> viewed = new java.util.HashSet<>();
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
                if (category.get("module_id").getAsInt() == moduleId) result.add(forUser(category, ex, login));
            }
            if (result.isEmpty()) StandInServer.send(ex, 200, StandInServer.error(404, "Module not found"));
            else StandInServer.send(ex, 200, StandInServer.success(result));
        } else if (parts.length >= 3 && parts[2].equals("favorites")) {
            favorites(ex, method, login, parseInt(parts[1]), parts.length == 4 ? parseInt(parts[3]) : null);
        } else if (method.equals("POST") && parts.length == 5 && parts[2].equals("materials") && parts[4].equals("view")) {
            viewed.add(login + "/" + parseInt(parts[3]));
            StandInServer.send(ex, 200, StandInServer.success(new JsonObject()));
        } else if (method.equals("GET") && parts.length > 2 && parts[1].equals("files")) {
            file(ex, parts[parts.length - 1]);
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    /** The user's favorite categories of the module: listed, added (POST) or removed (DELETE) by id. */
    private void favorites(HttpExchange ex, String method, String login, int moduleId, Integer id) throws IOException {
        if (id == null && method.equals("GET")) {
            JsonArray result = new JsonArray();
            for (JsonObject category : categories) {
                if (category.get("module_id").getAsInt() == moduleId && favorites.contains(category.get("id").getAsInt())) result.add(forUser(category, ex, login));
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

    /** A copy of the category (or a part of it) with absolute file addresses, the user's opened materials not new. */
    private JsonElement forUser(JsonElement element, HttpExchange ex, String login) {
        JsonElement copy = element.deepCopy();
        if (copy.isJsonArray()) copy.getAsJsonArray().asList().replaceAll(item -> forUser(item, ex, login));
        if (!copy.isJsonObject()) return copy;
        JsonObject object = copy.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            entry.setValue(entry.getKey().equals("url")
                    ? new JsonPrimitive("http://" + ex.getRequestHeaders().getFirst("Host") + "/infos/" + entry.getValue().getAsString())
                    : forUser(entry.getValue(), ex, login));
        }
        if (object.has("file") && viewed.contains(login + "/" + object.get("id").getAsInt())) {
            object.getAsJsonObject("statistic").addProperty("is_new", false);
        }
        return object;
    }

    /** A zip holding an index.html, the page itself for a name without extension, else a few bytes. */
    private static void file(HttpExchange ex, String name) throws IOException {
        byte[] page = ("<html><body>" + name + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (name.endsWith(".zip")) {
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(page);
            }
        } else {
            bytes.write(name.contains(".") ? name.getBytes(StandardCharsets.UTF_8) : page);
        }
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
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
