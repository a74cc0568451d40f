// Stand-in for the app's back end (not available here): the results area - each login's KPIs
// seeded from results.json, listed or one by id, with their completion computed from the plan
// and the fact.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class ResultsArea implements Area {

    private final JsonArray kpis;

    ResultsArea() throws IOException {
        kpis = StandInServer.loadSeed("results.json").getAsJsonArray("kpis");
    }

    @Override
    public String segment() {
        return "results";
    }

    @Override
    public void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        if (!method.equals("GET") || parts.length < 2 || parts.length > 3 || !parts[1].equals("kpi")) {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
            return;
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : kpis) {
            JsonObject kpi = element.getAsJsonObject();
            if (!kpi.get("login").getAsString().equals(login)) continue;
            if (parts.length == 3 && !kpi.get("id").getAsString().equals(parts[2])) continue;
            JsonObject item = kpi.deepCopy();
            item.remove("login");
            item.addProperty("completion", Math.round(kpi.get("fact").getAsDouble() * 100 / kpi.get("plan").getAsDouble()));
            result.add(item);
        }
        if (parts.length == 2) StandInServer.send(ex, 200, StandInServer.success(result));
        else if (result.isEmpty()) StandInServer.send(ex, 200, StandInServer.error(404, "KPI not found"));
        else StandInServer.send(ex, 200, StandInServer.success(result.get(0)));
    }
}
