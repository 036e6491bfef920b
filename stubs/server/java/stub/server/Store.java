// Part of the school-server stand-in (see SchoolServer): a small working replacement for the
// school's server that the app is a client of, not the real one.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The school's data, loaded from the seed and changed in memory by the requests. Seed dates are
 * day offsets from the day the server starts: every key "xDay" (a number) becomes "xAt", the date
 * that many days from today at the time in "xTime" ("HH:mm", else midnight); "MinAgo" becomes
 * "At", that many minutes before the start. "{base}" in any text becomes the school's base URL.
 */
final class Store {
    static final String DATE = "MM/dd/yyyy";
    static final String DATE_TIME = "MM/dd/yyyy HH:mm:ss";
    static final String STAMP = "MMM dd yyyy hh:mma";
    static final String DAY_TEXT = "MMM dd, yyyy";

    final String serverUrl;
    final String schoolUrl;
    final JsonObject data;
    final JsonObject school;
    /** Sign-in token → user. */
    final Map<String, JsonObject> sessions = new HashMap<>();

    Store(Path seed, String serverUrl) throws IOException {
        this.serverUrl = serverUrl;
        data = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        school = data.getAsJsonObject("School");
        String base = str(school, "BaseUrl");
        schoolUrl = base.isEmpty() ? serverUrl : base.endsWith("/") ? base : base + "/";
        prepare(data, LocalDateTime.now());
    }

    private void prepare(JsonElement e, LocalDateTime now) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement item = a.get(i);
                if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) {
                    a.set(i, new JsonPrimitive(item.getAsString().replace("{base}", schoolUrl)));
                } else {
                    prepare(item, now);
                }
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(key);
                if (key.endsWith("Day") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    String stem = key.substring(0, key.length() - 3);
                    LocalTime time = o.has(stem + "Time") ? LocalTime.parse(o.get(stem + "Time").getAsString()) : LocalTime.MIDNIGHT;
                    o.addProperty(stem + "At", now.toLocalDate().plusDays(v.getAsInt()).atTime(time).toString());
                } else if (key.equals("MinAgo")) {
                    o.addProperty("At", now.minusMinutes(v.getAsInt()).withNano(0).toString());
                } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    o.addProperty(key, v.getAsString().replace("{base}", schoolUrl));
                } else {
                    prepare(v, now);
                }
            }
        }
    }

    // ---- lists and look-ups

    List<JsonObject> all(String list) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(list).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** The item of the list whose key equals the id (compared as text), or null. */
    JsonObject find(String list, String key, Object id) {
        for (JsonObject o : all(list)) {
            if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(id))) {
                return o;
            }
        }
        return null;
    }

    /** As find, but a missing item refuses the request with "<what> not found.". */
    JsonObject need(String list, String key, Object id, String what) {
        JsonObject o = find(list, key, id);
        if (o == null) {
            throw new Api.Refusal(what + " not found.");
        }
        return o;
    }

    void add(String list, JsonObject item) {
        data.getAsJsonArray(list).add(item);
    }

    void remove(String list, JsonObject item) {
        data.getAsJsonArray(list).remove(item);
    }

    int nextId(String list, String key) {
        int max = 0;
        for (JsonObject o : all(list)) {
            max = Math.max(max, o.get(key).getAsInt());
        }
        return max + 1;
    }

    JsonObject student(int id) {
        return need("Students", "StudentId", id, "Student");
    }

    JsonObject teacher(int id) {
        return find("Teachers", "TeacherId", id);
    }

    JsonObject klass(int id) {
        return find("Classes", "ClassId", id);
    }

    String className(int id) {
        JsonObject c = klass(id);
        return c == null ? "" : str(c, "ClassName");
    }

    String subjectName(int id) {
        JsonObject s = find("Subjects", "SubjectId", id);
        return s == null ? "" : str(s, "Name");
    }

    String teacherName(int id) {
        JsonObject t = teacher(id);
        return t == null ? "" : str(t, "Name");
    }

    JsonObject user(String userId) {
        return find("Users", "UserId", userId);
    }

    String userName(String userId) {
        JsonObject u = user(userId);
        return u == null ? "" : str(u, "Name");
    }

    String userPhoto(String userId) {
        JsonObject u = user(userId);
        return u == null || !u.has("Photo") ? "" : str(u, "Photo");
    }

    /** The students of a class, by roll number. */
    List<JsonObject> classStudents(int classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : all("Students")) {
            if (num(s, "ClassId") == classId) {
                out.add(s);
            }
        }
        out.sort((a, b) -> Integer.compare(num(a, "RollNo"), num(b, "RollNo")));
        return out;
    }

    /** The children of a parent. */
    List<JsonObject> children(String parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : all("Students")) {
            if (str(s, "ParentId").equals(parentId)) {
                out.add(s);
            }
        }
        return out;
    }

    /**
     * The inbox a user's notifications are kept under, as the app asks for them:
     * "<UserTypeId>:<parent id for parents, -1 for admins, the teacher id for the others>".
     */
    static String inbox(JsonObject user) {
        int type = num(user, "UserType");
        String id = type == 2 ? str(user, "ParentId") : type == 1 ? "-1" : str(user, "TeacherId");
        return type + ":" + id;
    }

    // ---- JSON shorthands

    static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    /** The value as text; "" when it is missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Whether the value is present and true. */
    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** A JSON object of key/value pairs (values: text, numbers, booleans, JSON or null). */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    // ---- dates

    static LocalDateTime at(JsonObject o, String key) {
        return LocalDateTime.parse(o.get(key).getAsString());
    }

    static String format(LocalDateTime t, String pattern) {
        return t.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    static String now() {
        return LocalDateTime.now().withNano(0).toString();
    }

    static LocalDateTime parseTime(String text, String key) {
        try {
            return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern(DATE_TIME, Locale.ENGLISH));
        } catch (DateTimeParseException e) {
            throw new Api.Refusal(key + " must be a time like " + format(LocalDateTime.now(), DATE_TIME) + ".");
        }
    }

    static LocalDate parseDay(String text, String pattern, String key) {
        try {
            return LocalDate.parse(text.trim().replaceAll(" +", " "), DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
        } catch (DateTimeParseException e) {
            throw new Api.Refusal(key + " must be a date like " + format(LocalDateTime.now(), pattern) + ".");
        }
    }
}
