// Stand-in of the app's REST server: one small HTTP server on 127.0.0.1 (JDK httpserver + Gson).
// State lives in memory, loaded from seed.json beside this file; every answer is computed from that
// state and the request, in the envelope the app reads (status "200" or an error code, msg, data).
package com.dranonix.ld.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

public class StubServer {

    /** One API path's answer: the value returned becomes {@code data}; an {@link ApiError} the error. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    public static class ApiError extends Exception {
        final String status;

        public ApiError(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A request: its JSON or form body (merged with the query string) and headers. */
    public class Call {
        public final JsonObject body = new JsonObject();
        final HttpExchange exchange;

        Call(HttpExchange exchange, String raw) {
            this.exchange = exchange;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) form(query);
            String trimmed = raw.trim();
            if (trimmed.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(trimmed).getAsJsonObject().entrySet()) {
                    body.add(e.getKey(), e.getValue());
                }
            } else if (!trimmed.isEmpty() && !String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart")) {
                form(trimmed);
            }
        }

        private void form(String s) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) body.addProperty(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }

        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A required field: missing or empty gives the error the server sends for bad input. */
        public String need(String name) throws ApiError {
            String v = str(name);
            if (v.isEmpty()) throw new ApiError("201", "缺少参数" + name);
            return v;
        }

        public int num(String name, int fallback) {
            try {
                return Integer.parseInt(str(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The staff member whose token the request carries; none gives "401". */
        public JsonObject user() throws ApiError {
            String token = exchange.getRequestHeaders().getFirst("Access-User-Token");
            JsonObject u = token == null ? null : find("users", o -> token.equals(s(o, "access_user_token")));
            if (u == null) throw new ApiError("401", "请重新登录");
            return u;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    /** All data, one JSON array per collection, as loaded from the seed and changed by requests. */
    public JsonObject db;

    private final List<String> seeds = new ArrayList<>();
    /** Objects uploaded to object storage, by key ("headimg/a.jpg"). */
    public final Map<String, byte[]> objects = new HashMap<>();

    public StubServer() {
        seed("seed.json");
        AccountApi.register(this);
        CourseApi.register(this);
        ProductApi.register(this);
        MineApi.register(this);
        OssApi.register(this);
    }

    /** Adds a seed file (beside this class on the class path) whose collections join the data. */
    void seed(String name) {
        seeds.add(name);
        reset();
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Back to the seed data. */
    public void reset() {
        db = new JsonObject();
        objects.clear();
        for (String name : seeds) {
            try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    db.add(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath().substring(1);
        String method = exchange.getRequestMethod();
        if (!routes.containsKey(path) && method.equals("GET") && objects.containsKey(path)) {
            send(exchange, 200, objects.get(path), "application/octet-stream");
            return;
        }
        if (!routes.containsKey(path) && !path.startsWith("files/") && method.equals("PUT")) {
            // object storage upload to this host as the bucket's own domain ("/<object>"): kept in memory
            if (path.isEmpty() || path.endsWith("/")) {
                send(exchange, 400, new byte[0], "application/xml");
                return;
            }
            synchronized (this) {
                objects.put(path, raw);
            }
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(raw)) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", newToken());
            send(exchange, 200, new byte[0], "application/xml");
            return;
        }
        if (path.startsWith("files/")) {
            // the app asks for sized copies by a suffix: /t, /fit, /ldt, /ldfit give the file itself
            path = path.replaceFirst("/(t|fit|ldt|ldfit)$", "");
            byte[] stored = objects.get(path.substring("files/".length()));
            if (stored != null) {
                send(exchange, 200, stored, "application/octet-stream");
                return;
            }
            InputStream file = StubServer.class.getResourceAsStream("/" + path);
            if (file == null && path.startsWith("files/qr/")) {
                // the share QR codes that the share answers name, drawn when asked for
                send(exchange, 200, qr(path.substring("files/qr/".length()).replace(".png", "")), "image/png");
                return;
            }
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : readAll(file), "application/octet-stream");
            return;
        }
        InputStream html = routes.containsKey(path) || !method.equals("GET") ? null : StubServer.class.getResourceAsStream("/" + path + ".html");
        if (html != null) {
            // web pages the app opens (addons/ld/TeachVideo): the .html file of that path
            send(exchange, 200, readAll(html), "text/html; charset=utf-8");
            return;
        }
        JsonObject reply = new JsonObject();
        Handler handler = routes.get(path);
        try {
            if (handler == null) throw new ApiError("404", "no such path: " + path);
            Object data;
            synchronized (this) {
                data = handler.handle(new Call(exchange, new String(raw, StandardCharsets.UTF_8)));
            }
            reply.addProperty("status", "200");
            reply.addProperty("msg", data instanceof String ? (String) data : "成功");
            reply.add("data", data instanceof String ? null : GSON.toJsonTree(data));
        } catch (ApiError e) {
            reply.addProperty("status", e.status);
            reply.addProperty("msg", e.getMessage());
        }
        send(exchange, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- helpers for the API classes ----

    static final Gson GSON = new Gson();

    public JsonArray all(String collection) {
        if (!db.has(collection)) db.add(collection, new JsonArray());
        return db.getAsJsonArray(collection);
    }

    public List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(collection)) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    public JsonObject find(String collection, Predicate<JsonObject> test) {
        List<JsonObject> found = where(collection, test);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row with the next numeric id of its collection. */
    public JsonObject insert(String collection, JsonObject row) {
        int max = 0;
        for (JsonElement e : all(collection)) max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), "id")));
        row.addProperty("id", String.valueOf(max + 1));
        all(collection).add(row);
        return row;
    }

    /** One page of rows in the shape of the app's ListBean: list, count, pages. */
    public static JsonObject page(List<JsonObject> rows, int page, int pageSize) {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < Math.min(rows.size(), from + pageSize); i++) list.add(rows.get(i));
        out.add("list", list);
        out.addProperty("count", rows.size());
        out.addProperty("pages", (rows.size() + pageSize - 1) / pageSize);
        return out;
    }

    public static JsonObject page(List<JsonObject> rows) {
        return page(rows, 1, Math.max(1, rows.size()));
    }

    public static String s(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public static JsonObject copyWithout(JsonObject o, String... names) {
        JsonObject c = o.deepCopy();
        for (String n : names) c.remove(n);
        return c;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    /** The text as a QR code in a PNG. */
    private static byte[] qr(String text) throws IOException {
        try {
            BitMatrix modules = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
            BufferedImage image = new BufferedImage(modules.getWidth(), modules.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < modules.getWidth(); x++) {
                for (int y = 0; y < modules.getHeight(); y++) image.setRGB(x, y, modules.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
