// Stand-in for the app's back end (not available here): the team area - the materials given to a
// manager's team, counted per material (passed, failed, not started) from each employee's progress,
// filtered (required, deadline state, type) and sorted on request, and a material's details with
// the employees' progress.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TeamArea implements Area {

    private static final long DAY = 86400;

    private final JsonArray employees;
    private final List<JsonObject> materials = new ArrayList<>();

    TeamArea() throws IOException {
        JsonObject seed = StandInServer.loadSeed("team.json");
        employees = seed.getAsJsonArray("employees");
        long now = now();
        for (JsonElement element : seed.getAsJsonArray("materials")) {
            JsonObject material = element.getAsJsonObject().deepCopy();
            if (material.has("deadline_in_days")) {
                material.addProperty("deadline_for_passing_at", now + material.get("deadline_in_days").getAsLong() * DAY);
            }
            for (Map.Entry<String, JsonElement> entry : material.getAsJsonObject("progress").entrySet()) {
                JsonObject progress = entry.getValue().getAsJsonObject();
                if (progress.has("end_time_in_days")) {
                    progress.addProperty("end_time", now + progress.get("end_time_in_days").getAsLong() * DAY);
                }
                if (progress.has("test")) {
                    JsonObject test = progress.getAsJsonObject("test");
                    test.addProperty("complete_date", now + test.get("complete_date_in_days").getAsLong() * DAY);
                }
            }
            materials.add(material);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public String segment() {
        return "team";
    }

    @Override
    public synchronized void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        Map<String, String> query = StandInServer.query(ex);
        if (method.equals("GET") && parts.length == 2 && parts[1].equals("materials")) {
            list(ex, query);
        } else if (method.equals("GET") && parts.length == 3 && parts[1].equals("materials")) {
            details(ex, parts[2], query);
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    private void list(HttpExchange ex, Map<String, String> query) throws IOException {
        List<String> types = values(query, "type");
        List<String> deadlineStates = values(query, "deadline_status");
        boolean requiredOnly = "1".equals(query.get("required"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject material : materials) {
            if (requiredOnly && material.get("is_required").getAsInt() != 1) continue;
            if (!types.isEmpty() && !types.contains(material.get("type").getAsString())) continue;
            if (!deadlineStates.isEmpty() && !deadlineStates.contains(deadlineStatus(material))) continue;
            found.add(material);
        }
        found.sort("name".equals(query.get("sort"))
                ? Comparator.comparing(m -> m.get("name").getAsString())
                : Comparator.comparingInt(m -> m.get("order").getAsInt()));
        JsonArray answer = new JsonArray();
        for (JsonObject material : found) answer.add(listItem(material));
        StandInServer.send(ex, 200, StandInServer.success(answer));
    }

    private JsonObject listItem(JsonObject material) {
        JsonObject item = new JsonObject();
        for (String key : new String[] {"id", "type", "name", "module_id", "module_name", "order"}) item.add(key, material.get(key));
        int success = 0, fail = 0, notStarted = 0;
        for (Map.Entry<String, JsonElement> entry : material.getAsJsonObject("progress").entrySet()) {
            switch (status(entry.getValue())) {
                case "success", "completed" -> success++;
                case "fail" -> fail++;
                default -> notStarted++;
            }
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("success", success);
        progress.addProperty("fail", fail);
        progress.addProperty("not_started", notStarted);
        item.add("progress", progress);
        if (material.has("deadline_for_passing_at")) item.add("learning_program", learningProgram(material, success != material.getAsJsonObject("progress").size()));
        return item;
    }

    private static JsonObject learningProgram(JsonObject material, boolean hasNotPassed) {
        JsonObject program = new JsonObject();
        program.add("deadline_for_passing_at", material.get("deadline_for_passing_at"));
        program.add("deadline_for_passing_notice_for_time", material.get("deadline_for_passing_notice_for_time"));
        program.addProperty("has_not_passed_users", hasNotPassed ? 1 : 0);
        return program;
    }

    private static String status(JsonElement progress) {
        JsonElement status = progress.getAsJsonObject().get("status");
        return status == null || status.isJsonNull() ? "" : status.getAsString();
    }

    /** The deadline state of the whole team, "" for a material without a deadline. */
    private static String deadlineStatus(JsonObject material) {
        if (!material.has("deadline_for_passing_at")) return "";
        long deadline = material.get("deadline_for_passing_at").getAsLong();
        long notice = material.get("deadline_for_passing_notice_for_time").getAsLong();
        boolean allPassed = true;
        for (Map.Entry<String, JsonElement> entry : material.getAsJsonObject("progress").entrySet()) {
            String status = status(entry.getValue());
            if (!status.equals("completed") && !status.equals("success")) allPassed = false;
        }
        long now = now();
        if (allPassed) return "passed_by_deadline";
        if (now > deadline) return "not_passed_in_deadline";
        if (now >= deadline - notice) return "need_pass_with_attention";
        return "in_deadline";
    }

    private void details(HttpExchange ex, String id, Map<String, String> query) throws IOException {
        JsonObject material = materials.stream()
                .filter(m -> m.get("id").getAsString().equals(id) && m.get("type").getAsString().equals(query.get("type")))
                .findFirst().orElse(null);
        if (material == null) {
            StandInServer.send(ex, 200, StandInServer.error(404, "Material not found"));
            return;
        }
        JsonObject info = new JsonObject();
        for (String key : new String[] {"id", "name", "type", "test"}) if (material.has(key)) info.add(key, material.get(key));
        JsonObject progressByUser = material.getAsJsonObject("progress");
        if (material.has("deadline_for_passing_at")) {
            boolean hasNotPassed = progressByUser.entrySet().stream()
                    .anyMatch(e -> !Arrays.asList("completed", "success").contains(status(e.getValue())));
            info.add("learning_program", learningProgram(material, hasNotPassed));
        }
        JsonArray users = new JsonArray();
        for (JsonElement element : employees) {
            JsonObject employee = element.getAsJsonObject();
            JsonObject user = employee.deepCopy();
            JsonElement progress = progressByUser.get(employee.get("id").getAsString());
            if (progress != null) user.add("progress", progress);
            users.add(user);
        }
        JsonObject answer = new JsonObject();
        answer.add("material", info);
        answer.add("users", users);
        StandInServer.send(ex, 200, StandInServer.success(answer));
    }

    private static List<String> values(Map<String, String> query, String key) {
        String value = query.get(key);
        return value == null || value.isEmpty() ? List.of() : Arrays.asList(value.split(","));
    }

}
