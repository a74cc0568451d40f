// Stand-in for the app's back end (not available here): the company's outside sign-in
// integrations, open before sign-in. It plays the OAuth provider too: an integration's auth URI on
// this server redirects at once with a one-time code, which the app sends back to sign that user in.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class OAuthArea implements Area {

    private final Function<String, JsonObject> signIn;
    private final Map<String, JsonObject> integrations = new LinkedHashMap<>();
    /** Started authorizations (integration id and redirect URL) by state, and issued codes. */
    private final Map<String, String[]> states = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    OAuthArea(Function<String, JsonObject> signIn) throws IOException {
        this.signIn = signIn;
        for (JsonElement item : StandInServer.loadSeed("oauth.json").getAsJsonArray("integrations")) {
            integrations.put(item.getAsJsonObject().get("id").getAsString(), item.getAsJsonObject());
        }
    }

    @Override
    public String segment() {
        return "auth";
    }

    @Override
    public void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        String query = ex.getRequestURI().getQuery();
        if (parts.length == 2 && parts[1].equals("integrations")) {
            JsonArray list = new JsonArray();
            for (JsonObject item : integrations.values()) {
                JsonObject shown = item.deepCopy();
                shown.remove("login");
                list.add(shown);
            }
            StandInServer.send(ex, 200, StandInServer.success(list));
        } else if (parts.length == 4 && parts[1].equals("integrations") && parts[3].equals("uri")) {
            String redirect = query != null && query.startsWith("redirect_url=") ? query.substring(13) : null;
            if (!integrations.containsKey(parts[2]) || redirect == null) {
                StandInServer.send(ex, 200, StandInServer.error(404, "Integration not found"));
                return;
            }
            String state = UUID.randomUUID().toString();
            states.put(state, new String[] {parts[2], redirect});
            JsonObject result = new JsonObject();
            result.addProperty("uri", "http://localhost:" + ex.getLocalAddress().getPort() + "/auth/authorize/" + state);
            StandInServer.send(ex, 200, StandInServer.success(result));
        } else if (parts.length == 3 && parts[1].equals("authorize") && states.containsKey(parts[2])) {
            // The provider's page: its user counts as signed in there, so it redirects at once.
            String[] started = states.remove(parts[2]);
            String code = UUID.randomUUID().toString();
            codes.put(code, started[0]);
            ex.getResponseHeaders().set("Location", started[1] + "?code=" + code);
            ex.sendResponseHeaders(302, -1);
        } else if (method.equals("POST") && parts.length == 2 && parts[1].equals("oauth")) {
            JsonObject body = StandInServer.readBody(ex);
            String code = StandInServer.string(body, "code");
            String id = code == null ? null : codes.remove(code);
            if (body.has("error")) {
                StandInServer.send(ex, 200, StandInServer.error(1009, "Sign-in cancelled at the provider"));
            } else if (id == null || !id.equals(StandInServer.string(body, "id"))) {
                StandInServer.send(ex, 200, StandInServer.error(1008, "Sign-in code is not valid"));
            } else {
                String user = integrations.get(id).get("login").getAsString();
                StandInServer.send(ex, 200, StandInServer.success(signIn.apply(user)));
            }
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }
}
