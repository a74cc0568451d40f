// Stand-in for the app's back end (not available here): the evaluations area - the tests of the
// Assessments module with each user's attempts (started per session, answers sent at the end and
// scored here against the test's own correct options; open answers wait for an admin's grade),
// the best and last attempt's results per question, the interviews, and the competency tests with
// each user's statistic (an attempt starts when its questions are fetched, its results are sent at
// its end and the options' verdicts set here).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AttestationArea implements Area {

    private final Map<Integer, JsonObject> tests = new LinkedHashMap<>();
    private final JsonArray seedAttempts;
    private final JsonObject grades;
    private final JsonArray interviews;
    private final Map<Integer, JsonObject> competencies = new LinkedHashMap<>();
    private final JsonArray seedStatistics;
    private final Map<String, User> users = new ConcurrentHashMap<>();

    /** One login's attempts: the turns used per test and each attempt's results. */
    private final class User {
        final Map<Integer, Integer> turns = new HashMap<>();
        final Map<Integer, List<JsonObject>> attempts = new HashMap<>();
        /** The statistic of each competency test: attempts started, and the last one's results. */
        final Map<Integer, JsonObject> statistics = new HashMap<>();

        User() {
            for (JsonElement element : seedStatistics) {
                statistics.put(element.getAsJsonObject().get("id").getAsInt(), element.getAsJsonObject().deepCopy());
            }
            for (JsonElement element : seedAttempts) {
                JsonObject attempt = element.getAsJsonObject();
                int testId = attempt.get("test_id").getAsInt();
                int turn = attempt.get("turn").getAsInt();
                record(this, tests.get(testId), turn, attempt.getAsJsonObject("answers"));
            }
        }
    }

    /** The attempts a login sent for a test, in order (for tests of what was stored). */
    public List<JsonObject> attempts(String login, int testId) {
        User user = users.get(login);
        return user == null ? List.of() : user.attempts.getOrDefault(testId, List.of());
    }

    AttestationArea() throws IOException {
        JsonObject seed = StandInServer.loadSeed("attestation.json");
        for (JsonElement test : seed.getAsJsonArray("tests")) {
            tests.put(test.getAsJsonObject().get("id").getAsInt(), test.getAsJsonObject());
        }
        seedAttempts = seed.getAsJsonArray("attempts");
        grades = seed.getAsJsonObject("grades");
        interviews = seed.getAsJsonArray("interviews");
        for (JsonElement competency : seed.getAsJsonArray("competencies")) {
            competencies.put(competency.getAsJsonObject().get("id").getAsInt(), competency.getAsJsonObject());
        }
        seedStatistics = seed.getAsJsonArray("competency_statistics");
    }

    @Override
    public String segment() {
        return "evaluations";
    }

    @Override
    public synchronized void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        User user = users.computeIfAbsent(login, key -> new User());
        boolean get = method.equals("GET"), post = method.equals("POST");
        int n = parts.length;
        if (get && n == 2 && parts[1].equals("tests")) {
            JsonArray list = new JsonArray();
            for (JsonObject test : tests.values()) list.add(withStatistic(user, test));
            StandInServer.send(ex, 200, StandInServer.success(list));
        } else if (get && n == 2 && parts[1].equals("interviews")) {
            StandInServer.send(ex, 200, StandInServer.success(interviews));
        } else if (get && n == 2 && parts[1].equals("competencies")) {
            JsonArray list = new JsonArray();
            for (JsonObject competency : competencies.values()) {
                JsonObject copy = competency.deepCopy();
                copy.remove("questions");
                copy.add("statistic", competencyStatistic(user, competency));
                list.add(copy);
            }
            StandInServer.send(ex, 200, StandInServer.success(list));
        } else if (n == 4 && parts[1].equals("competencies")) {
            JsonObject competency = find(competencies, parts[2]);
            if (competency == null) {
                StandInServer.send(ex, 200, StandInServer.error(404, "Competency test not found"));
                return;
            }
            JsonObject statistic = competencyStatistic(user, competency);
            int turn = statistic.get("current_turn").getAsInt();
            if (get && parts[3].equals("questions")) {
                if (turn >= competency.get("turns_count").getAsInt()) {
                    StandInServer.send(ex, 200, StandInServer.error(403, "No attempts left"));
                    return;
                }
                long now = System.currentTimeMillis() / 1000;
                statistic.addProperty("current_turn", turn + 1);
                statistic.addProperty("completed", false);
                statistic.addProperty("timestamp", now);
                JsonObject answer = new JsonObject();
                answer.addProperty("timestamp", now);
                answer.add("questions", competency.get("questions"));
                StandInServer.send(ex, 200, StandInServer.success(answer));
            } else if (post && parts[3].equals("statistic")) {
                JsonObject body = StandInServer.readBody(ex);
                JsonElement sent = body.get("current_turn");
                if (statistic.get("completed").getAsBoolean() || sent == null || sent.getAsInt() != turn) {
                    StandInServer.send(ex, 200, StandInServer.error(409, "No attempt in progress"));
                    return;
                }
                for (String key : new String[] {"completed", "start_time", "complited_date", "user_results"}) {
                    if (body.has(key)) statistic.add(key, body.get(key));
                }
                markCorrect(competency, statistic);
                StandInServer.send(ex, 200, StandInServer.success(statistic));
            } else {
                StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
            }
        } else if (post && n == 4 && parts[1].equals("tests") && parts[3].equals("sessions")) {
            JsonObject test = test(parts[2]);
            if (test == null) {
                StandInServer.send(ex, 200, StandInServer.error(404, "Test not found"));
                return;
            }
            int id = test.get("id").getAsInt();
            int used = user.turns.getOrDefault(id, 0);
            if (used >= test.get("turns_count").getAsInt()) {
                StandInServer.send(ex, 200, StandInServer.error(403, "No attempts left"));
                return;
            }
            user.turns.put(id, used + 1);
            StandInServer.send(ex, 200, StandInServer.success(used + 1));
        } else if (post && n == 4 && parts[1].equals("tests") && parts[3].equals("attempts")) {
            JsonObject test = test(parts[2]);
            if (test == null) {
                StandInServer.send(ex, 200, StandInServer.error(404, "Test not found"));
                return;
            }
            JsonObject body = StandInServer.readBody(ex);
            JsonElement turn = body.get("turn");
            JsonElement answers = body.get("answers");
            int turnsCount = test.get("turns_count").getAsInt();
            if (turn == null || !turn.isJsonPrimitive() || answers == null || !answers.isJsonObject()) {
                StandInServer.send(ex, 200, StandInServer.error(422, "Turn and answers are required"));
                return;
            }
            if (turn.getAsInt() < 1 || turn.getAsInt() > turnsCount) {
                StandInServer.send(ex, 200, StandInServer.error(403, "No attempts left"));
                return;
            }
            record(user, test, turn.getAsInt(), answers.getAsJsonObject());
            StandInServer.send(ex, 200, StandInServer.success(statistic(user, test.get("id").getAsInt())));
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    private JsonObject test(String id) {
        return find(tests, id);
    }

    private static JsonObject find(Map<Integer, JsonObject> map, String id) {
        try {
            return map.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject competencyStatistic(User user, JsonObject competency) {
        int id = competency.get("id").getAsInt();
        return user.statistics.computeIfAbsent(id, key -> {
            JsonObject statistic = new JsonObject();
            statistic.addProperty("id", id);
            statistic.addProperty("current_turn", 0);
            statistic.addProperty("completed", false);
            statistic.add("user_results", new JsonArray());
            return statistic;
        });
    }

    /** The options' verdicts come from the competency test itself, not from what was sent. */
    private static void markCorrect(JsonObject competency, JsonObject statistic) {
        Set<Integer> correct = new HashSet<>();
        for (JsonElement question : competency.getAsJsonArray("questions")) {
            for (JsonElement option : question.getAsJsonObject().getAsJsonArray("options")) {
                if (option.getAsJsonObject().get("correct").getAsInt() == 1) correct.add(option.getAsJsonObject().get("id").getAsInt());
            }
        }
        for (JsonElement result : statistic.getAsJsonArray("user_results")) {
            for (JsonElement answer : result.getAsJsonObject().getAsJsonArray("user_answers")) {
                JsonObject option = answer.getAsJsonObject();
                option.addProperty("correct", correct.contains(option.get("id").getAsInt()));
            }
        }
    }

    /** The statistic a login has of a competency test (for tests of what was stored). */
    public JsonObject competencyStatistic(String login, int id) {
        return users.get(login).statistics.get(id);
    }

    private JsonObject withStatistic(User user, JsonObject test) {
        JsonObject copy = test.deepCopy();
        int max = 0;
        for (JsonElement question : test.getAsJsonArray("questions")) {
            max += question.getAsJsonObject().get("scores").getAsInt();
        }
        copy.addProperty("max_scores", max);
        copy.add("statistic", statistic(user, test.get("id").getAsInt()));
        return copy;
    }

    /** Attempts used, and the scores and results of the best attempt (the first of the highest) and of the last. */
    private JsonObject statistic(User user, int testId) {
        List<JsonObject> attempts = user.attempts.getOrDefault(testId, List.of());
        JsonObject statistic = new JsonObject();
        statistic.addProperty("current_turn", user.turns.getOrDefault(testId, 0));
        JsonObject best = null;
        for (JsonObject attempt : attempts) {
            if (best == null || attempt.get("scores").getAsInt() > best.get("scores").getAsInt()) best = attempt;
        }
        JsonObject last = attempts.isEmpty() ? null : attempts.get(attempts.size() - 1);
        statistic.add("best_scores", best == null ? JsonNull.INSTANCE : best.get("scores"));
        statistic.add("last_scores", last == null ? JsonNull.INSTANCE : last.get("scores"));
        statistic.add("user_results", best == null ? JsonNull.INSTANCE : best.get("results"));
        statistic.add("last_user_results", last == null ? JsonNull.INSTANCE : last.get("results"));
        return statistic;
    }

    /**
     * Scores an attempt question by question: a choice is right when exactly its correct options
     * were checked; an open answer keeps its text and waits for a grade (seeded grades apply).
     */
    private void record(User user, JsonObject test, int turn, JsonObject answers) {
        JsonArray results = new JsonArray();
        int total = 0;
        for (JsonElement element : test.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            String questionId = question.get("id").getAsString();
            JsonArray items = answers.has(questionId) && answers.get(questionId).isJsonArray()
                    ? answers.getAsJsonArray(questionId) : new JsonArray();
            JsonObject result = new JsonObject();
            result.addProperty("id", question.get("id").getAsInt());
            if ("open-question".equals(StandInServer.string(question, "type"))) {
                String text = "";
                for (JsonElement item : items) {
                    String answer = StandInServer.string(item.getAsJsonObject(), "user_answer");
                    if (answer != null) text = answer.trim();
                }
                result.addProperty("is_question_answered", !text.isEmpty());
                result.addProperty("user_comment", text);
                JsonObject grade = text.isEmpty() || grades == null ? null : grades.getAsJsonObject(questionId);
                result.add("status", grade == null ? JsonNull.INSTANCE : grade.get("status"));
                result.add("scores", grade == null ? JsonNull.INSTANCE : grade.get("scores"));
                result.addProperty("admin_comment", grade == null ? "" : StandInServer.string(grade, "admin_comment"));
                if (grade != null) total += grade.get("scores").getAsInt();
            } else {
                Set<Integer> correct = new HashSet<>();
                for (JsonElement option : question.getAsJsonArray("options")) {
                    if (option.getAsJsonObject().get("is_correct").getAsBoolean()) {
                        correct.add(option.getAsJsonObject().get("id").getAsInt());
                    }
                }
                Set<Integer> checked = new HashSet<>();
                JsonArray checkedIds = new JsonArray();
                for (JsonElement item : items) {
                    JsonObject option = item.getAsJsonObject();
                    if (option.has("checked") && option.get("checked").getAsBoolean()) {
                        checked.add(option.get("id").getAsInt());
                        checkedIds.add(option.get("id").getAsInt());
                    }
                }
                boolean answered = !checked.isEmpty();
                boolean right = answered && checked.equals(correct);
                int scores = right ? question.get("scores").getAsInt() : 0;
                total += scores;
                result.addProperty("is_question_answered", answered);
                result.add("status", answered ? new com.google.gson.JsonPrimitive(right ? "success" : "fail") : JsonNull.INSTANCE);
                result.addProperty("scores", scores);
                result.add("answers", checkedIds);
                result.addProperty("user_comment", "");
                result.addProperty("admin_comment", "");
            }
            results.add(result);
        }
        JsonObject attempt = new JsonObject();
        attempt.addProperty("turn", turn);
        attempt.addProperty("scores", total);
        attempt.add("results", results);
        int id = test.get("id").getAsInt();
        user.attempts.computeIfAbsent(id, key -> new ArrayList<>()).add(attempt);
        user.turns.merge(id, turn, Math::max);
    }
}
