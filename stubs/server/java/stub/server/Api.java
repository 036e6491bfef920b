// Part of the school-server stand-in (see SchoolServer): a small working replacement for the
// school's server that the app is a client of, not the real one.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the method handlers share: the request reader, the refusal, reply builders and paging.
 */
final class Api {
    private Api() {
    }

    /** One server method: the reply to a request. */
    interface Method {
        JsonObject answer(Call call);
    }

    /** A failing request: answered with Status "Failed" and this message. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message, null, false, false);
        }
    }

    static JsonObject reply(String status, String message) {
        return Store.obj("Status", status, "Message", message);
    }

    /** A "Success" reply with its message and further key/value pairs. */
    static JsonObject ok(String message, Object... pairs) {
        JsonObject o = reply("Success", message);
        Store.obj(pairs).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /**
     * One page of items ordered newest first by id: those below chunkStart (all when it is -1 or
     * less), at most size of them.
     */
    static List<JsonObject> page(List<JsonObject> items, String idKey, int chunkStart, int size) {
        List<JsonObject> out = new ArrayList<>();
        items.stream()
                .filter(o -> chunkStart < 0 || Store.num(o, idKey) < chunkStart)
                .sorted((a, b) -> Integer.compare(Store.num(b, idKey), Store.num(a, idKey)))
                .limit(Math.max(size, 0))
                .forEach(out::add);
        return out;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A request: its JSON body, the signed-in user (null for login and getFileUrl), the data. */
    static final class Call {
        final Store store;
        final JsonObject body;
        final JsonObject user;
        final String token;

        Call(Store store, JsonObject body, JsonObject user, String token) {
            this.store = store;
            this.body = body;
            this.user = user;
            this.token = token;
        }

        boolean has(String key) {
            JsonElement e = body.get(key);
            return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
        }

        /** A required value as text. */
        String text(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) {
                throw new Refusal(key + " is required.");
            }
            if (!e.isJsonPrimitive()) {
                throw new Refusal(key + " must be a single value.");
            }
            return e.getAsString();
        }

        String text(String key, String fallback) {
            return has(key) ? text(key) : fallback;
        }

        /** A required whole number (a JSON number or numeric text). */
        int number(String key) {
            String s = text(key).trim();
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                throw new Refusal(key + " must be a number.");
            }
        }

        int number(String key, int fallback) {
            return has(key) ? number(key) : fallback;
        }

        boolean flag(String key, boolean fallback) {
            if (!has(key)) {
                return fallback;
            }
            String s = text(key).trim();
            return s.equalsIgnoreCase("true") || s.equals("1");
        }

        /** Checks the DbCon of the request names this school. */
        void dbCon() {
            String dbCon = text("DbCon");
            if (!dbCon.equals(Store.str(store.school, "DbCon"))) {
                throw new Refusal("Unknown school database " + dbCon + ".");
            }
        }

        /** Checks the DbCons array ([{DbCon}]) names this school only. */
        void dbCons() {
            JsonElement e = body.get("DbCons");
            if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) {
                throw new Refusal("DbCons is required.");
            }
            for (JsonElement item : e.getAsJsonArray()) {
                new Call(store, item.getAsJsonObject(), user, token).dbCon();
            }
        }

        int userType() {
            return Store.num(user, "UserType");
        }

        String userId() {
            return Store.str(user, "UserId");
        }
    }
}
