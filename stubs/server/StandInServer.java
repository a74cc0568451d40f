// Stand-in for the app's back end (not available here): a small in-memory HTTP/JSON server
// seeded from the class-path resource server/seed.json, serving auth, company configuration,
// modules, branding, activity and push-token endpoints on localhost. A company's branding (found
// by its portal's domain) and configuration are open before sign-in.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    /** The companies with their portals' domains; sign-in signs in to the first (company). */
    private final JsonArray companies;
    private final JsonObject company;
    private final JsonArray modules;
    private final JsonObject moduleSettings;
    private final Map<String, String> loginByToken = new ConcurrentHashMap<>();
    private final Map<String, Integer> userIds = new ConcurrentHashMap<>();
    private final Map<String, Long> lastActiveByLogin = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> pushByLogin = new ConcurrentHashMap<>();
    /** The areas of the back end beyond the core, by the first path segment they answer. */
    private final Map<String, Area> areas = new ConcurrentHashMap<>();
    /** Sign-in integrations, open before sign-in. */
    private final OAuthArea oauth = new OAuthArea(this::signIn);

    private StandInServer(int port) throws IOException {
        JsonObject seed = loadSeed();
        companies = seed.getAsJsonArray("companies");
        company = companies.get(0).getAsJsonObject();
        modules = seed.getAsJsonArray("modules");
        moduleSettings = seed.has("module_settings") ? seed.getAsJsonObject("module_settings") : new JsonObject();
        for (Area area : new Area[] {new ProfileArea(), new InfosArea(), new TeamArea(), new AttestationArea(), new RatingArea(), new DiscoversArea(), new MessagesArea(), new BuildsArea(), new TasksArea(), new ResultsArea(), new LearningProgramsArea(),}) areas.put(area.segment(), area);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start stand-in server on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The area answering this first path segment, for tests of what it keeps. */
    public Object area(String segment) {
        return areas.get(segment);
    }

    public Long lastActive(String login) {
        return lastActiveByLogin.get(login);
    }

    public String pushToken(String login) {
        JsonObject push = pushByLogin.get(login);
        return push == null ? null : push.get("token").getAsString();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    private static JsonObject loadSeed() throws IOException {
        return loadSeed("seed.json");
    }

    /** A seed file of the class-path folder server/. */
    static JsonObject loadSeed(String name) throws IOException {
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("server/" + name);
        if (in == null) throw new IOException("Class-path resource server/" + name + " not found");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String[] parts = path.substring(1).split("/");
            boolean get = method.equals("GET"), post = method.equals("POST");

            if (post && path.equals("/auth/login")) {
                login(ex);
                return;
            }
            if (parts[0].equals("auth")) {
                oauth.handle(ex, method, parts, null);
                return;
            }
            boolean known = (post && (path.equals("/activity") || path.equals("/push_token")))
                    || (get && (path.equals("/modules") || path.equals("/branding")))
                    || (get && parts.length == 3 && parts[0].equals("companies") && parts[2].equals("configuration"))
                    || (get && parts.length == 3 && parts[0].equals("modules") && parts[2].equals("settings"));
            Area area = areas.get(parts[0]);
            if (!known && area == null) {
                send(ex, 404, error(404, "Not found"));
                return;
            }
            String token = bearerToken(ex);
            String login = token == null ? null : loginByToken.get(token);
            if (login == null && !(get && (parts[0].equals("branding") || parts[0].equals("companies")))) {
                send(ex, 401, error(401, "Unauthorized"));
                return;
            }
            if (area != null) {
                area.handle(ex, method, parts, login);
                return;
            }
            switch (parts[0]) {
                case "companies" -> configuration(ex, parts[1]);
                case "modules" -> {
                    if (parts.length == 1) send(ex, 200, success(modules));
                    else moduleSettings(ex, parts[1]);
                }
                case "branding" -> branding(ex);
                case "activity" -> activity(ex, login);
                default -> pushToken(ex, login);
            }
        }
    }

    private void login(HttpExchange ex) throws IOException {
        String login = string(readBody(ex), "login");
        if (login == null || login.isBlank()) {
            send(ex, 200, error(1001, "Login is required"));
            return;
        }
        send(ex, 200, success(signIn(login)));
    }

    /** Issues a token to the login: the answer of a sign-in, with the user. */
    private JsonObject signIn(String login) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        loginByToken.put(token, login);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.add("company_id", company.get("id"));
        JsonObject user = new JsonObject();
        user.addProperty("id", userIds.computeIfAbsent(login, key -> userIds.size() + 1));
        user.addProperty("login", login);
        user.addProperty("first_name", login);
        result.add("user", user);
        return result;
    }

    /** The company whose key has this value, or null. */
    private JsonObject companyBy(String key, String value) {
        for (JsonElement c : companies) {
            if (c.getAsJsonObject().get(key).getAsString().equals(value)) return c.getAsJsonObject();
        }
        return null;
    }

    private void configuration(HttpExchange ex, String id) throws IOException {
        JsonObject company = companyBy("id", id);
        if (company == null) {
            send(ex, 200, error(404, "Company not found"));
            return;
        }
        JsonObject info = new JsonObject();
        info.add("id", company.get("id"));
        info.add("name", company.get("name"));
        JsonObject result = new JsonObject();
        result.add("company", info);
        result.add("settings", company.get("settings"));
        result.add("support", company.get("support"));
        send(ex, 200, success(result));
    }

    private void moduleSettings(HttpExchange ex, String id) throws IOException {
        for (JsonElement module : modules) {
            if (module.getAsJsonObject().get("id").getAsString().equals(id)) {
                JsonElement settings = moduleSettings.get(id);
                send(ex, 200, success(settings == null ? new JsonObject() : settings));
                return;
            }
        }
        send(ex, 200, error(404, "Module not found"));
    }

    private void branding(HttpExchange ex) throws IOException {
        JsonObject company = companyBy("domain", query(ex).getOrDefault("domain", this.company.get("domain").getAsString()));
        if (company == null) {
            send(ex, 200, error(404, "Portal not found"));
            return;
        }
        JsonObject result = new JsonObject();
        result.add("domain", company.get("domain"));
        result.add("companyId", company.get("id"));
        send(ex, 200, success(result));
    }

    private void activity(HttpExchange ex, String login) throws IOException {
        JsonElement value = readBody(ex).get("last_active");
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            send(ex, 200, error(400, "last_active is required"));
            return;
        }
        lastActiveByLogin.put(login, value.getAsLong());
        send(ex, 200, success(true));
    }

    private void pushToken(HttpExchange ex, String login) throws IOException {
        JsonObject body = readBody(ex);
        String token = string(body, "token");
        String service = string(body, "service");
        if (token == null || token.isBlank()) {
            send(ex, 200, error(400, "token is required"));
            return;
        }
        if (!"google".equals(service) && !"huawei".equals(service)) {
            send(ex, 200, error(400, "service must be google or huawei"));
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("token", token);
        record.addProperty("service", service);
        record.addProperty("os", string(body, "os"));
        record.addProperty("version", string(body, "version"));
        pushByLogin.put(login, record);
        send(ex, 200, success(true));
    }

    private static String bearerToken(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String token = header.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    /** The request's query parameters; a key without a value maps to "". */
    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> result = new java.util.LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement parsed = JsonParser.parseString(text);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    static JsonObject success(Object value) {
        JsonObject envelope = new JsonObject();
        envelope.add("success", value instanceof JsonElement e ? e : GSON.toJsonTree(value));
        return envelope;
    }

    static JsonObject error(int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject envelope = new JsonObject();
        envelope.add("error", err);
        return envelope;
    }

    static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
