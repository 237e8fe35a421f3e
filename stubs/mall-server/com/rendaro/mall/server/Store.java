/*
 * Loads each name in FILES from the classpath resource /mall-server/<name>.json, with "{base}"
 * replaced by the given address, into Gson trees; a missing resource throws IOException. Requests
 * then read and change these trees in place through list, obj and the row helpers. The static
 * helpers give "" or 0 for a missing or null key and match values as text, so "12" and "12.0" name
 * the same row. Tokens, SMS codes, SMS counts and uploads sit in HashMaps, and only newId is
 * synchronized, handing out ids from 100001. productRow prices a product at the lower of the
 * customer's price and its promotion line's price.
 */
package com.rendaro.mall.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The server's data: the files of data/ as they were loaded at start, changed in memory by the
 * requests of this instance. "{base}" in a file stands for the server's own address, so image and
 * page links point back to it.
 */
class Store {

    static final String[] FILES = {"cities", "stores", "sections", "categories", "products", "comments",
            "promotions", "coupons", "users", "orders", "clubs", "points", "prepaid", "help"};

    private final Map<String, JsonElement> files = new HashMap<>();
    /** Login tokens: token -> CustomerID. */
    private final Map<String, Long> tokens = new HashMap<>();
    /** SMS codes sent: phone -> code, and how many codes each phone has asked for. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Integer> smsCounts = new HashMap<>();
    /** Pictures the app uploaded, by path. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private long nextId = 100000;

    Store(String base) throws IOException {
        for (String name : FILES) {
            InputStream in = Store.class.getResourceAsStream("/mall-server/" + name + ".json");
            if (in == null) {
                throw new IOException("missing data file /mall-server/" + name + ".json");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("{base}", base);
            files.put(name, new JsonParser().parse(text));
        }
    }

    JsonElement file(String name) {
        return files.get(name);
    }

    JsonArray list(String file) {
        return files.get(file).getAsJsonArray();
    }

    /** The named array of an object file, made (empty) when missing. */
    JsonArray list(String file, String key) {
        JsonObject o = files.get(file).getAsJsonObject();
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    JsonObject obj(String file, String key) {
        return files.get(file).getAsJsonObject().getAsJsonObject(key);
    }

    synchronized long newId() {
        return ++nextId;
    }

    // ---- rows ----

    static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : (long) e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static double dbl(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static boolean bool(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** The first row whose key has the given value (compared as text). */
    static JsonObject find(JsonArray rows, String key, Object value) {
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            if (same(str(o, key), String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    static JsonArray filter(JsonArray rows, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonArray where(JsonArray rows, String key, Object value) {
        return filter(rows, o -> same(str(o, key), String.valueOf(value)));
    }

    static void remove(JsonArray rows, JsonObject row) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                rows.remove(i);
                return;
            }
        }
    }

    /** "12" and "12.0" are the same id. */
    private static boolean same(String a, String b) {
        if (a.equals(b)) {
            return true;
        }
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A copy of the row with only the given keys (those it has). */
    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (row.has(k)) {
                o.add(k, row.get(k));
            }
        }
        return o;
    }

    /** A copy of the row without the given keys. */
    static JsonObject without(JsonObject row, String... keys) {
        JsonObject o = row.deepCopy();
        for (String k : keys) {
            o.remove(k);
        }
        return o;
    }

    static JsonArray copy(JsonArray rows) {
        return rows.deepCopy();
    }

    // ---- time ----

    static String now() {
        return date(new Date());
    }

    static String date(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(d);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    // ---- users ----

    JsonArray users() {
        return list("users", "users");
    }

    JsonObject userByPhone(String phone) {
        JsonObject u = find(users(), "MobilePhone", phone);
        return u != null ? u : find(users(), "UserName", phone);
    }

    JsonObject userByCustomer(long customerId) {
        return find(users(), "CustomerID", customerId);
    }

    JsonObject userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : userByCustomer(id);
    }

    String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, num(user, "CustomerID"));
        return token;
    }

    /** The user as the app reads it (UserVO): the password stays here. */
    static JsonObject userRow(JsonObject user) {
        return without(user, "Password", "Active");
    }

    // ---- products ----

    JsonObject product(long id) {
        return find(list("products"), "ProductVariantID", id);
    }

    /** The price a customer pays: the member price once logged in, else the retail price. */
    static double price(JsonObject product, boolean member) {
        return member ? dbl(product, "RetailMemberPrice") : dbl(product, "RetailUnitPrice");
    }

    static String image(JsonObject product) {
        JsonArray images = product.getAsJsonArray("Images");
        return images == null || images.size() == 0 ? "" : images.get(0).getAsString();
    }

    /** The promotion running for a product (flash sale or other), or null. */
    JsonObject promotionOf(long productId) {
        for (JsonElement e : list("promotions", "promotions")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement i : p.getAsJsonArray("Items")) {
                if (num(i.getAsJsonObject(), "ProductVariantID") == productId) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The promotion's line for the product: PromotionItemID and UnitPrice. */
    static JsonObject promotionItem(JsonObject promotion, long productId) {
        return promotion == null ? null : find(promotion.getAsJsonArray("Items"), "ProductVariantID", productId);
    }

    /**
     * The fields a product list row carries (ProductVO, SectionProductVO, HomePageTable1 ...):
     * names, prices (NowPrice the price paid now, OldPrice the retail one), stock and its promotion.
     */
    JsonObject productRow(JsonObject p, boolean member) {
        long id = num(p, "ProductVariantID");
        JsonObject o = pick(p, "ProductVariantID", "VariantName", "CategoryName", "BrandName", "ProductTypeKey",
                "RetailUnitPrice", "RetailMemberPrice", "UUStockQty", "PublishedDate", "BrandClubProductID");
        o.addProperty("ItemImagePath", image(p));
        o.addProperty("QTY", num(p, "SalesQty"));
        o.addProperty("isPreDel", 0);
        o.addProperty("IsMemberPrice", member ? 1 : 0);
        JsonObject promotion = promotionOf(id);
        JsonObject item = promotionItem(promotion, id);
        double now = price(p, member);
        if (item != null) {
            now = Math.min(now, dbl(item, "UnitPrice"));
            o.addProperty("PromotionID", num(promotion, "PromotionID"));
            o.addProperty("PromotionItemID", num(item, "PromotionItemID"));
            o.addProperty("PromotionName", str(promotion, "PromotionName"));
            o.addProperty("Tips", str(promotion, "Tips"));
            o.addProperty("IsInpromotion", true);
            o.addProperty("IsShowPop", 1);
        } else {
            o.addProperty("PromotionID", 0);
            o.addProperty("PromotionItemID", 0);
            o.addProperty("PromotionName", "");
            o.addProperty("Tips", "");
            o.addProperty("IsInpromotion", false);
            o.addProperty("IsShowPop", 0);
        }
        o.addProperty("UnitPrice", now);
        o.addProperty("NowPrice", now);
        o.addProperty("OldPrice", dbl(p, "RetailUnitPrice"));
        long comments = where(list("comments"), "ProductVariantID", id).size();
        o.addProperty("CommentCount", comments);
        o.addProperty("CommentLevel", 5);
        return o;
    }

    // ---- stores ----

    /** Distance in km between two points. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180;
        double a = Math.sin((lat2 - lat1) * r / 2) * Math.sin((lat2 - lat1) * r / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lng2 - lng1) * r / 2) * Math.sin((lng2 - lng1) * r / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    JsonObject nearestStore(double lat, double lng) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : list("stores")) {
            JsonObject s = e.getAsJsonObject();
            double d = km(lat, lng, dbl(s, "Latitude"), dbl(s, "Longitude"));
            if (d < bestKm) {
                bestKm = d;
                best = s;
            }
        }
        return best;
    }
}
