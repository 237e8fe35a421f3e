package com.rendaro.mall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request of the app: its path and form fields. Field names are matched without case
 * (the app sends "sectionName", "SectionName" and "sectionname"); when a name comes twice the
 * first value counts, which is the caller's own (AjaxUtilImpl appends the common fields after it).
 */
class Req {

    final MallServer server;
    final Store store;
    final String path;
    private final Map<String, String> params = new HashMap<>();

    Req(MallServer server, String path) {
        this.server = server;
        this.store = server.store;
        this.path = path;
    }

    void read(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = MallServer.decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
            String value = eq < 0 ? "" : MallServer.decode(pair.substring(eq + 1));
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
    }

    /** The field's text; "" when absent or sent as "null". */
    String s(String name) {
        String v = params.get(name.toLowerCase(Locale.ROOT));
        return v == null || v.equals("null") ? "" : v.trim();
    }

    boolean has(String name) {
        return !s(name).isEmpty();
    }

    long l(String name) {
        try {
            return (long) Double.parseDouble(s(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int i(String name, int def) {
        try {
            return (int) Double.parseDouble(s(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String name) {
        try {
            return Double.parseDouble(s(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A field holding a JSON array, or the named array inside a JSON object field ("dataset"). */
    JsonArray array(String name, String inner) {
        try {
            JsonElement e = new JsonParser().parse(s(name));
            if (inner != null && e.isJsonObject()) {
                e = e.getAsJsonObject().get(inner);
            }
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    JsonObject object(String name) {
        try {
            JsonElement e = new JsonParser().parse(s(name));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The logged-in user that the request's Token names, or null. */
    JsonObject user() {
        return store.userByToken(s("Token"));
    }

    long customerId() {
        JsonObject u = user();
        return u == null ? 0 : u.get("CustomerID").getAsLong();
    }

    int pageIndex() {
        return Math.max(1, i("PageIndex", 1));
    }

    int pageSize(int def) {
        int n = i("PageSize", def);
        return n < 1 ? def : n;
    }
}
