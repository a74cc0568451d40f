// Stand-in for the app's back end (not available here): the builds area - the last build of the app
// for a company and kind of app (market, united), as its address and size, and the build files
// themselves (small APK-like zips made in memory), for GET and HEAD.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class BuildsArea implements Area {

    /** The builds by "company/market/united", and the files by name. */
    private final Map<String, String> fileByKind = new HashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    BuildsArea() throws IOException {
        for (JsonElement element : StandInServer.loadSeed("builds.json").getAsJsonArray("builds")) {
            JsonObject build = element.getAsJsonObject();
            String file = build.get("file").getAsString();
            fileByKind.put(kind(build.get("company_id").getAsString(), build.get("market").getAsString(),
                    build.get("united").getAsString()), file);
            files.put(file, apk(file, build.get("bytes").getAsInt()));
        }
    }

    @Override
    public String segment() {
        return "builds";
    }

    @Override
    public void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        if (parts.length == 2 && parts[1].equals("last") && method.equals("GET")) {
            last(ex);
        } else if (parts.length == 2 && files.containsKey(parts[1]) && (method.equals("GET") || method.equals("HEAD"))) {
            file(ex, files.get(parts[1]), method.equals("HEAD"));
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    private void last(HttpExchange ex) throws IOException {
        Map<String, String> query = StandInServer.query(ex);
        String file = fileByKind.get(kind(query.get("company_id"), query.get("market"), query.get("united")));
        if (file == null) {
            StandInServer.send(ex, 200, StandInServer.error(404, "No build for this app"));
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/builds/" + file);
        result.addProperty("filesize", files.get(file).length);
        StandInServer.send(ex, 200, StandInServer.success(result));
    }

    private static void file(HttpExchange ex, byte[] bytes, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(bytes.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String kind(String companyId, String market, String united) {
        return companyId + "/" + market + "/" + united;
    }


    /** A zip with a manifest and a classes file of random bytes, about the size given. */
    private static byte[] apk(String name, int size) throws IOException {
        byte[] classes = new byte[size];
        new Random(name.hashCode()).nextBytes(classes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.elberex\" versionName=\"" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(classes);
        }
        return out.toByteArray();
    }
}
