package com.rendaro.mall.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the mall's own server, which can't be had here. A plain HTTP server on loopback
 * (the JDK's com.sun.net.httpserver) that answers the form-encoded POSTs of the app with the JSON
 * envelope its callers parse: {"Code":1,"Message":"","Data":{"Table":[...],"Table1":[...]}}. Its
 * data comes from the JSON files of data/ (on the class path under /mall-server/), loaded at
 * start; what the app changes (users, addresses, orders, favourites, comments, coupons...) is
 * kept in memory for the life of the instance. Image paths (.png, .jpg, .gif) are answered with a
 * small generated PNG. Run and tests point the app at it with the system property
 * mall.server.url = baseUrl(). What stands in for the outside world: an SMS "sent" is printed on
 * the output and its code is the smsCode of help.json; the picture code of a guid is the guid's
 * last four characters; Alipay's and WeChat's pay notices can be posted to their notify paths.
 */
public class MallServer {

    /** A path's answer: a JsonElement (JSON), a String (text), a Page or a byte[] (a picture). */
    interface Route {
        Object answer(Req req) throws Exception;
    }

    /** A web page, or a redirect to another address when location is set. */
    static final class Page {
        final String html;
        final String location;

        Page(String html, String location) {
            this.html = html;
            this.location = location;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mall-server");
        t.setDaemon(true);
        return t;
    });

    private MallServer(HttpServer http) throws IOException {
        this.http = http;
        this.store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        HomeApi.register(this);
        ProductApi.register(this);
        UserApi.register(this);
        OrderApi.register(this);
        WalletApi.register(this);
        ClubApi.register(this);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static MallServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        MallServer server = new MallServer(http);
        http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT/", the value for mall.server.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    /** Starts on the port of the first argument (default 8088), prints the base URL and runs until killed. */
    public static void main(String[] args) throws Exception {
        MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    void on(String path, Route route) {
        routes.put(key(path), route);
    }

    /** Paths are matched without case, leading or doubled slashes: "/UserCenter//Login.ashx" is "usercenter/login.ashx". */
    static String key(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/", "").toLowerCase(Locale.ROOT);
    }

    private void handle(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            // The request target as sent: "//Promotion/x.ashx" is a path here, not a host and path.
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            int q = target.indexOf('?');
            String path = key(decode(q < 0 ? target : target.substring(0, q)));
            Req req = new Req(this, path);
            req.read(q < 0 ? null : target.substring(q + 1));
            req.read(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            Route route = routes.get(path);
            if (route != null) {
                synchronized (store) {
                    reply = route.answer(req);
                }
            } else if (store.uploads.containsKey(path)) {
                reply = store.uploads.get(path);
            } else if (path.matches(".*\\.(png|jpg|jpeg|gif)$") || path.startsWith("usercenter/verificationimageget")) {
                reply = png(path);
            } else {
                status = 404;
                reply = fail(404, "没有这个接口: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(-1, "系统繁忙，请稍后再试");
        }
        byte[] body;
        if (reply instanceof Page && ((Page) reply).location != null) {
            ex.getResponseHeaders().set("Location", ((Page) reply).location);
            status = 302;
            body = new byte[0];
        } else if (reply instanceof Page) {
            body = ((Page) reply).html.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (reply instanceof byte[]) {
            body = (byte[]) reply;
            type = body.length > 3 && body[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
        } else if (reply instanceof String) {
            body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else {
            body = ascii(GSON.toJson((JsonElement) reply)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- envelopes ----

    /** Code 1 with the tables as Data.Table, Data.Table1, ... (null tables are left out). */
    static JsonObject ok(JsonArray... tables) {
        return okMsg("", tables);
    }

    static JsonObject okMsg(String message, JsonArray... tables) {
        return reply(1, message, tables(tables));
    }

    static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        o.add("Data", data);
        return o;
    }

    /** A refusal: another code and the message the app shows; Data is empty. */
    static JsonObject fail(int code, String message) {
        return reply(code, message, new JsonObject());
    }

    static JsonObject tables(JsonArray... tables) {
        JsonObject data = new JsonObject();
        for (int i = 0; i < tables.length; i++) {
            if (tables[i] != null) {
                data.add(i == 0 ? "Table" : "Table" + i, tables[i]);
            }
        }
        return data;
    }

    /**
     * One page of rows (pageIndex from 1), with the counts beside DataSet:
     * {RecordCount, PageCount, PageIndex, PageSize, DataSet:{Table: page, Table1: more[0], ...}}.
     */
    static JsonObject paged(JsonArray rows, int pageIndex, int pageSize, JsonArray... more) {
        if (pageIndex < 1) pageIndex = 1;
        if (pageSize < 1) pageSize = 10;
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < rows.size() && i < pageIndex * pageSize; i++) {
            page.add(rows.get(i));
        }
        JsonArray[] all = new JsonArray[more.length + 1];
        all[0] = page;
        System.arraycopy(more, 0, all, 1, more.length);
        JsonObject data = new JsonObject();
        data.addProperty("RecordCount", rows.size());
        data.addProperty("PageCount", (rows.size() + pageSize - 1) / pageSize);
        data.addProperty("PageIndex", pageIndex);
        data.addProperty("PageSize", pageSize);
        data.add("DataSet", tables(all));
        return reply(1, "", data);
    }

    /** A row list of one row. */
    static JsonArray one(JsonObject row) {
        JsonArray a = new JsonArray();
        if (row != null) a.add(row);
        return a;
    }

    /** A row from key/value pairs: row("A", 1, "B", "x"). */
    static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) o.add(k, null);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    // ---- images ----

    /** A 64x64 PNG of one colour, taken from the path, so different images look different. */
    static byte[] png(String path) throws IOException {
        int rgb = path.hashCode() & 0xffffff | 0x404040;
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(zipped);
        z.write(raw.toByteArray());
        z.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }

    /**
     * JSON with every non-ASCII character written as a unicode escape, so a client that reads
     * the reply in another charset (AjaxUtilImpl reads it in the platform's default) still gets it.
     */
    static String ascii(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
