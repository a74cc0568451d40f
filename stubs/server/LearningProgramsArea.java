// Stand-in for the app's back end (not available here): the learning programs area - the programs
// of a module seeded from learning_programs.json with their sections, materials, interactions and
// test questions; when each program last changed; its reviews; and the statistics the app sends:
// interactions checked against their options, test attempts scored question by question (open
// answers wait for checking), the best attempt kept per user. Tests may switch the area off.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LearningProgramsArea implements Area {

    private final List<JsonObject> programs = new ArrayList<>();
    private final JsonObject feedbacks;
    /** Per login: each material's statistic, by material id. */
    private final Map<String, Map<Integer, JsonObject>> statistics = new HashMap<>();
    /** Every statistics body received, in order, for tests. */
    public final List<JsonObject> received = new ArrayList<>();
    private final Map<Integer, Long> updatedAt = new HashMap<>();
    private volatile boolean down;

    LearningProgramsArea() throws IOException {
        JsonObject seed = StandInServer.loadSeed("learning_programs.json");
        for (JsonElement p : seed.getAsJsonArray("programs")) programs.add(p.getAsJsonObject());
        feedbacks = seed.getAsJsonObject("feedbacks");
    }

    @Override
    public String segment() {
        return "learning_programs";
    }

    /** While down the area answers every request with a server error. */
    public void setDown(boolean down) {
        this.down = down;
    }

    @Override
    public synchronized void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        int n = parts.length;
        Map<Integer, JsonObject> mine = statistics.computeIfAbsent(login, key -> new HashMap<>());
        if (down) {
            StandInServer.send(ex, 500, StandInServer.error(500, "Internal server error"));
        } else if (n == 3 && parts[2].equals("updated_at")) {
            JsonArray result = new JsonArray();
            for (JsonObject program : of(parts[1])) {
                JsonObject item = new JsonObject();
                item.add("id", program.get("id"));
                item.addProperty("updatedAt", updatedAt.getOrDefault(program.get("id").getAsInt(), 1L));
                result.add(item);
            }
            StandInServer.send(ex, 200, StandInServer.success(result));
        } else if (n == 3 && parts[2].equals("programs")) {
            Set<String> ids = Set.of(StandInServer.query(ex).getOrDefault("ids", "").split(","));
            JsonArray result = new JsonArray();
            for (JsonObject program : of(parts[1])) {
                if (ids.contains(program.get("id").getAsString())) result.add(withStatistic(program, mine));
            }
            StandInServer.send(ex, 200, StandInServer.success(result));
        } else if (n == 5 && parts[4].equals("feedbacks")) {
            JsonElement list = feedbacks.get(parts[3]);
            StandInServer.send(ex, 200, StandInServer.success(list == null ? new JsonArray() : list));
        } else if (n == 3 && parts[2].equals("statistics") && method.equals("POST")) {
            JsonObject body = StandInServer.readBody(ex);
            received.add(body);
            if (body.has("interactions")) for (JsonElement i : body.getAsJsonArray("interactions")) interaction(i.getAsJsonObject(), mine);
            if (body.has("tests")) for (JsonElement t : body.getAsJsonArray("tests")) attempt(t.getAsJsonObject(), mine);
            StandInServer.send(ex, 200, StandInServer.success(true));
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    private List<JsonObject> of(String moduleId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject program : programs) if (program.get("moduleId").getAsString().equals(moduleId)) result.add(program);
        return result;
    }

    private List<JsonObject> materials(JsonObject program) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement s : program.getAsJsonArray("sections")) {
            for (JsonElement m : s.getAsJsonObject().getAsJsonArray("materials")) result.add(m.getAsJsonObject());
        }
        return result;
    }

    /** The program as the user sees it: the statistics of its materials, and its own status. */
    private JsonObject withStatistic(JsonObject program, Map<Integer, JsonObject> mine) {
        JsonObject copy = program.deepCopy();
        copy.addProperty("updatedAt", updatedAt.getOrDefault(program.get("id").getAsInt(), 1L));
        int completed = 0, started = 0, total = 0;
        for (JsonObject material : materials(copy)) {
            JsonObject statistic = mine.get(material.get("id").getAsInt());
            total++;
            if (statistic == null) continue;
            material.add("statistic", statistic);
            started++;
            if ("completed".equals(StandInServer.string(statistic, "status"))) completed++;
        }
        JsonObject statistic = new JsonObject();
        statistic.addProperty("isNew", copy.has("isNew") && started == 0);
        statistic.addProperty("status", completed == total ? "completed" : started > 0 ? "in_progress" : null);
        copy.add("statistic", statistic);
        return copy;
    }

    private JsonObject material(int id) {
        for (JsonObject program : programs) {
            for (JsonObject material : materials(program)) if (material.get("id").getAsInt() == id) return material;
        }
        return null;
    }

    private void changed(int materialId) {
        for (JsonObject program : programs) {
            for (JsonObject material : materials(program)) {
                if (material.get("id").getAsInt() == materialId) updatedAt.merge(program.get("id").getAsInt(), 2L, (a, b) -> a + 1);
            }
        }
    }

    private JsonObject statistic(Map<Integer, JsonObject> mine, int materialId) {
        return mine.computeIfAbsent(materialId, key -> {
            JsonObject statistic = new JsonObject();
            statistic.addProperty("id", key);
            statistic.add("interactions", new JsonArray());
            return statistic;
        });
    }

    /** An interaction is right when each chosen option is a correct one, or each place holds its own answer. */
    private void interaction(JsonObject answer, Map<Integer, JsonObject> mine) {
        int id = answer.get("id").getAsInt();
        for (JsonObject program : programs) {
            for (JsonObject material : materials(program)) {
                if (!material.has("interactions")) continue;
                for (JsonElement e : material.getAsJsonArray("interactions")) {
                    JsonObject interaction = e.getAsJsonObject();
                    if (interaction.get("id").getAsInt() != id) continue;
                    Map<Integer, String> options = new HashMap<>();
                    Set<Integer> correct = new HashSet<>();
                    for (JsonElement o : interaction.getAsJsonArray("options")) {
                        JsonObject option = o.getAsJsonObject();
                        options.put(option.get("id").getAsInt(), option.get("mcqAnswer").getAsString());
                        if (option.has("isCorrect") && option.get("isCorrect").getAsBoolean()) correct.add(option.get("id").getAsInt());
                    }
                    boolean right = true;
                    Set<Integer> chosen = new HashSet<>();
                    for (JsonElement a : answer.getAsJsonArray("user_answers")) {
                        if (a.isJsonObject()) {
                            JsonObject place = a.getAsJsonObject();
                            right &= options.get(place.get("id").getAsInt()).equals(StandInServer.string(place, "userAnswer"));
                        } else {
                            chosen.add(a.getAsInt());
                        }
                    }
                    if (!"dnd".equals(StandInServer.string(answer, "type"))) right = chosen.equals(correct);
                    JsonObject statistic = statistic(mine, material.get("id").getAsInt());
                    JsonObject result = new JsonObject();
                    result.addProperty("id", id);
                    result.addProperty("status", right ? "completed" : "failure");
                    statistic.getAsJsonArray("interactions").add(result);
                    changed(material.get("id").getAsInt());
                }
            }
        }
    }

    /** Scores an attempt: a choice is right when exactly its correct options were chosen. */
    private void attempt(JsonObject attempt, Map<Integer, JsonObject> mine) {
        JsonObject material = material(attempt.get("id").getAsInt());
        if (material == null) return;
        Map<Integer, JsonObject> answers = new HashMap<>();
        for (JsonElement r : attempt.getAsJsonArray("results")) answers.put(r.getAsJsonObject().get("id").getAsInt(), r.getAsJsonObject());
        JsonArray results = new JsonArray();
        int points = 0, right = 0, total = 0;
        boolean checking = false;
        for (JsonElement q : material.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            JsonObject answer = answers.getOrDefault(question.get("id").getAsInt(), new JsonObject());
            JsonArray chosen = answer.has("user_answers") ? answer.getAsJsonArray("user_answers") : new JsonArray();
            String text = answer.has("answer") ? answer.get("answer").getAsString() : "";
            JsonObject result = new JsonObject();
            result.add("id", question.get("id"));
            result.addProperty("answer", text);
            result.add("userAnswers", chosen);
            total++;
            if (question.has("isOpenQuestion") && question.get("isOpenQuestion").getAsBoolean()) {
                result.addProperty("isQuestionAnswered", !text.isBlank());
                result.addProperty("status", "checking");
                checking |= !text.isBlank();
            } else {
                Set<String> correct = new HashSet<>(), ids = new HashSet<>();
                for (JsonElement o : question.getAsJsonArray("options")) {
                    JsonObject option = o.getAsJsonObject();
                    if (option.has("isCorrect") && option.get("isCorrect").getAsBoolean()) correct.add(option.get("id").getAsString());
                }
                for (JsonElement c : chosen) ids.add(c.getAsString());
                boolean ok = !ids.isEmpty() && ids.equals(correct);
                int scores = ok ? question.get("scores").getAsInt() : 0;
                points += scores;
                if (ok) right++;
                result.addProperty("isQuestionAnswered", !ids.isEmpty());
                result.addProperty("status", ok ? "completed" : "failure");
                result.addProperty("scores", scores);
            }
            results.add(result);
        }
        int percent = total == 0 ? 0 : right * 100 / total;
        JsonObject statistic = statistic(mine, material.get("id").getAsInt());
        int attempts = Math.max(statistic.has("attempt") ? statistic.get("attempt").getAsInt() : 0, attempt.get("attempt").getAsInt());
        if (!statistic.has("points") || points >= statistic.get("points").getAsInt()) {
            statistic.addProperty("points", points);
            statistic.addProperty("percent", percent);
            statistic.add("results", results);
            int barrier = material.has("testBarrier") ? material.get("testBarrier").getAsInt() : 0;
            statistic.addProperty("status", checking ? "checking" : percent >= barrier ? "completed" : "failure");
        }
        statistic.addProperty("attempt", attempts);
        changed(material.get("id").getAsInt());
    }
}
