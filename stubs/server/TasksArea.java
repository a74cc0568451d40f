// Stand-in for the app's back end (not available here): the tasks area - tasks with answer forms
// listed page by page, each user's "new" marks, the answers a user sends (checked per field, with a
// status from the task's review setting and answers limits per day/week/month) and their history.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class TasksArea implements Area {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9 ()-]{5,}");
    private static final Pattern DATE = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}");

    private final Map<Integer, JsonObject> tasks = new LinkedHashMap<>();
    private final JsonArray seedAnswers;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final AtomicInteger nextAnswerId = new AtomicInteger(1000);
    private volatile boolean down;

    /** What one login has: tasks it has opened and its answers, newest first. */
    private final class User {
        final Set<Integer> seenTasks = new HashSet<>();
        final List<JsonObject> answers = new ArrayList<>();

        User() {
            for (JsonElement answer : seedAnswers) answers.add(answer.getAsJsonObject().deepCopy());
        }
    }

    TasksArea() throws IOException {
        JsonObject seed = StandInServer.loadSeed("tasks.json");
        for (JsonElement task : seed.getAsJsonArray("tasks")) {
            tasks.put(task.getAsJsonObject().get("id").getAsInt(), task.getAsJsonObject());
        }
        seedAnswers = seed.getAsJsonArray("answers");
    }

    @Override
    public String segment() {
        return "tasks";
    }

    /** While down the area answers every request with a server error. */
    public void setDown(boolean down) {
        this.down = down;
    }

    @Override
    public synchronized void handle(HttpExchange ex, String method, String[] parts, String login) throws IOException {
        User user = users.computeIfAbsent(login, key -> new User());
        boolean get = method.equals("GET"), post = method.equals("POST");
        int n = parts.length;
        if (down) {
            StandInServer.send(ex, 500, StandInServer.error(500, "Internal server error"));
        } else if (get && n == 1) {
            page(ex, list(user));
        } else if (post && n == 2 && parts[1].equals("clear-is-new")) {
            user.seenTasks.add(StandInServer.readBody(ex).get("id").getAsInt());
            StandInServer.send(ex, 200, StandInServer.success(1));
        } else if (get && n == 2 && parts[1].equals("answers")) {
            page(ex, history(user));
        } else if (post && n == 4 && parts[1].equals("answers") && parts[2].equals("statuses") && parts[3].equals("clear-is-new")) {
            clearStatuses(ex, user);
        } else if (get && n == 3 && parts[1].equals("answers")) {
            answerDetails(ex, user, parts[2]);
        } else if (get && n == 2) {
            JsonObject task = task(parts[1]);
            if (task == null) StandInServer.send(ex, 200, StandInServer.error(404, "Task not found"));
            else StandInServer.send(ex, 200, StandInServer.success(taskDto(user, task)));
        } else if (post && n == 5 && parts[2].equals("answers") && parts[4].equals("validate")) {
            validate(ex, parts[1], parts[3]);
        } else if (post && n == 3 && parts[2].equals("answers")) {
            submit(ex, user, parts[1]);
        } else {
            StandInServer.send(ex, 404, StandInServer.error(404, "Not found"));
        }
    }

    private JsonObject task(String id) {
        try {
            return tasks.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private List<JsonObject> list(User user) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject task : tasks.values()) {
            JsonObject item = new JsonObject();
            item.add("id", task.get("id"));
            item.add("name", task.get("name"));
            item.add("description", task.get("description"));
            item.addProperty("is_new", user.seenTasks.contains(task.get("id").getAsInt()) ? 0 : 1);
            item.addProperty("is_answers_limit_reached", limitReached(user, task) ? 1 : 0);
            item.add("answers_limit_type", task.get("answers_limit_type"));
            items.add(item);
        }
        return items;
    }

    private JsonObject taskDto(User user, JsonObject task) {
        JsonObject dto = task.deepCopy();
        dto.remove("answers_limit");
        dto.addProperty("is_answers_limit_reached", limitReached(user, task) ? 1 : 0);
        return dto;
    }

    /** True when the user's answers in the task's current day/week/month reach its limit. */
    private boolean limitReached(User user, JsonObject task) {
        JsonElement limit = task.get("answers_limit");
        JsonElement type = task.get("answers_limit_type");
        if (limit == null || limit.isJsonNull() || type == null || type.isJsonNull()) return false;
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS);
        ZonedDateTime start = switch (type.getAsString()) {
            case "week" -> now.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            case "month" -> now.withDayOfMonth(1);
            default -> now;
        };
        long from = start.toEpochSecond();
        int count = 0;
        for (JsonObject answer : user.answers) {
            if (answer.get("task_id").getAsInt() == task.get("id").getAsInt()
                    && answer.get("created_at").getAsLong() >= from) count++;
        }
        return count >= limit.getAsInt();
    }

    private List<JsonObject> history(User user) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject answer : user.answers) {
            JsonObject task = tasks.get(answer.get("task_id").getAsInt());
            JsonObject item = new JsonObject();
            item.add("id", answer.get("id"));
            item.add("status", answer.get("status"));
            JsonObject taskPart = new JsonObject();
            taskPart.add("id", task.get("id"));
            taskPart.add("name", task.get("name"));
            item.add("task", taskPart);
            item.add("created_at", answer.get("created_at"));
            item.add("has_status_changed", answer.get("has_status_changed"));
            JsonElement comment = answer.get("comment");
            item.addProperty("has_comment", comment != null && !comment.isJsonNull() && !comment.getAsString().isEmpty() ? 1 : 0);
            items.add(item);
        }
        items.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        return items;
    }

    /** One page of the items (query page from 1, per-page 20 by default) with its meta. */
    private void page(HttpExchange ex, List<JsonObject> items) throws IOException {
        Map<String, String> query = StandInServer.query(ex);
        int page = Math.max(1, parseInt(query.get("page"), 1));
        int perPage = Math.max(1, parseInt(query.get("per-page"), 20));
        int pagesCount = (items.size() + perPage - 1) / perPage;
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) pageItems.add(items.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", items.size());
        pagination.addProperty("page", page);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("pages_count", pagesCount);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject result = new JsonObject();
        result.add(ex.getRequestURI().getPath().contains("/answers") ? "answers" : "tasks", pageItems);
        result.add("meta", meta);
        StandInServer.send(ex, 200, StandInServer.success(result));
    }

    private void clearStatuses(HttpExchange ex, User user) throws IOException {
        JsonElement ids = StandInServer.readBody(ex).get("answer_ids");
        if (ids == null || !ids.isJsonArray()) {
            StandInServer.send(ex, 200, StandInServer.error(400, "answer_ids is required"));
            return;
        }
        int cleared = 0;
        for (JsonElement id : ids.getAsJsonArray()) {
            for (JsonObject answer : user.answers) {
                if (answer.get("id").getAsInt() == id.getAsInt() && answer.get("has_status_changed").getAsInt() == 1) {
                    answer.addProperty("has_status_changed", 0);
                    cleared++;
                }
            }
        }
        StandInServer.send(ex, 200, StandInServer.success(cleared));
    }

    private void answerDetails(HttpExchange ex, User user, String id) throws IOException {
        JsonObject answer = null;
        for (JsonObject candidate : user.answers) {
            if (candidate.get("id").getAsString().equals(id)) answer = candidate;
        }
        if (answer == null) {
            StandInServer.send(ex, 200, StandInServer.error(404, "Answer not found"));
            return;
        }
        JsonObject task = tasks.get(answer.get("task_id").getAsInt());
        JsonObject taskPart = new JsonObject();
        taskPart.add("id", task.get("id"));
        taskPart.add("name", task.get("name"));
        taskPart.addProperty("is_answers_limit_reached", limitReached(user, task) ? 1 : 0);
        JsonObject values = answer.getAsJsonObject("values");
        JsonArray fields = new JsonArray();
        for (JsonElement element : task.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject();
            JsonObject value = values.has(field.get("id").getAsString())
                    ? values.getAsJsonObject(field.get("id").getAsString()) : new JsonObject();
            JsonObject dto = new JsonObject();
            dto.add("id", field.get("id"));
            dto.add("type", field.get("type"));
            dto.add("name", field.get("name"));
            dto.add("value", value.has("value") ? value.get("value") : JsonNull.INSTANCE);
            dto.add("file_size", value.has("file_size") ? value.get("file_size") : JsonNull.INSTANCE);
            dto.add("is_multiple_choice_allowed", field.has("is_multiple_choice_allowed") ? field.get("is_multiple_choice_allowed") : JsonNull.INSTANCE);
            dto.add("comment", value.has("comment") ? value.get("comment") : JsonNull.INSTANCE);
            dto.add("options", field.has("options") ? field.get("options") : JsonNull.INSTANCE);
            dto.add("option_ids", value.has("option_ids") ? value.get("option_ids") : JsonNull.INSTANCE);
            fields.add(dto);
        }
        JsonObject detail = new JsonObject();
        detail.add("id", answer.get("id"));
        detail.add("task", taskPart);
        detail.add("status", answer.get("status"));
        detail.add("created_at", answer.get("created_at"));
        detail.add("comment", answer.get("comment"));
        detail.add("fields", fields);
        JsonObject result = new JsonObject();
        result.add("answer", detail);
        StandInServer.send(ex, 200, StandInServer.success(result));
    }

    private JsonObject field(JsonObject task, String id) {
        for (JsonElement field : task.getAsJsonArray("fields")) {
            if (field.getAsJsonObject().get("id").getAsString().equals(id)) return field.getAsJsonObject();
        }
        return null;
    }

    private void validate(HttpExchange ex, String taskId, String fieldId) throws IOException {
        JsonObject task = task(taskId);
        JsonObject field = task == null ? null : field(task, fieldId);
        if (field == null) {
            StandInServer.send(ex, 200, StandInServer.error(404, "Field not found"));
            return;
        }
        String problem = problem(field, StandInServer.readBody(ex));
        StandInServer.send(ex, 200, problem == null ? StandInServer.success(1) : StandInServer.error(422, problem));
    }

    /** Why the value does not suit the field, or null when it does. */
    private static String problem(JsonObject field, JsonObject value) {
        String text = value == null ? null : StandInServer.string(value, "value");
        JsonElement optionIds = value == null ? null : value.get("option_ids");
        boolean required = field.has("is_required") && field.get("is_required").getAsInt() == 1;
        String type = field.get("type").getAsString();
        if (type.equals("multiple_choice")) {
            int chosen = optionIds != null && optionIds.isJsonArray() ? optionIds.getAsJsonArray().size() : 0;
            if (chosen == 0) return required ? "Choose an option" : null;
            boolean multiple = field.has("is_multiple_choice_allowed") && field.get("is_multiple_choice_allowed").getAsInt() == 1;
            if (chosen > 1 && !multiple) return "Choose one option";
            return null;
        }
        if (text == null || text.isBlank()) return required ? "The field is required" : null;
        return switch (type) {
            case "email" -> EMAIL.matcher(text.trim()).matches() ? null : "Not an email";
            case "phone" -> PHONE.matcher(text.trim()).matches() ? null : "Not a phone number";
            case "datetime" -> DATE.matcher(text.trim()).matches() ? null : "Not a date";
            default -> null;
        };
    }

    private void submit(HttpExchange ex, User user, String taskId) throws IOException {
        JsonObject task = task(taskId);
        if (task == null) {
            StandInServer.send(ex, 200, StandInServer.error(404, "Task not found"));
            return;
        }
        if (limitReached(user, task)) {
            StandInServer.send(ex, 200, StandInServer.error(429, "The answers limit is reached"));
            return;
        }
        JsonObject body = StandInServer.readBody(ex);
        JsonObject given = body.has("answers") && body.get("answers").isJsonObject() ? body.getAsJsonObject("answers") : new JsonObject();
        JsonArray refused = new JsonArray();
        JsonObject values = new JsonObject();
        for (JsonElement element : task.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject();
            String id = field.get("id").getAsString();
            JsonObject value = given.has(id) && given.get(id).isJsonObject() ? given.getAsJsonObject(id) : null;
            if (problem(field, value) != null) {
                JsonObject failed = new JsonObject();
                failed.add("id", field.get("id"));
                refused.add(failed);
            } else if (value != null) {
                values.add(id, value);
            }
        }
        if (!refused.isEmpty()) {
            JsonObject log = new JsonObject();
            log.add("answers", refused);
            JsonObject envelope = StandInServer.error(422, "Some answers are not valid");
            envelope.getAsJsonObject("error").add("log", log);
            StandInServer.send(ex, 200, envelope);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", nextAnswerId.incrementAndGet());
        answer.add("task_id", task.get("id"));
        answer.addProperty("status", task.get("is_check_required").getAsInt() == 1 ? "checking" : "completed");
        answer.addProperty("created_at", Instant.now().getEpochSecond());
        answer.add("comment", JsonNull.INSTANCE);
        answer.addProperty("has_status_changed", 0);
        answer.add("values", values);
        answer.add("time_and_location", body.has("time_and_location") ? body.get("time_and_location") : JsonNull.INSTANCE);
        user.answers.add(0, answer);
        StandInServer.send(ex, 200, StandInServer.success(taskDto(user, task)));
    }


    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The answers the user has stored, newest first (for tests of what the server kept). */
    public List<JsonObject> answers(String login) {
        return users.computeIfAbsent(login, key -> new User()).answers;
    }
}
