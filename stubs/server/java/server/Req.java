package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: path params, query, form and multipart fields, JSON body, uploaded files, the logged-in user. */
public final class Req {
    /** An uploaded multipart file. */
    public static final class Upload {
        public final String filename; public final byte[] data;
        Upload(String filename, byte[] data) { this.filename = filename; this.data = data; }
    }

    public final String method, path;
    /** Path params, query params, form fields and multipart text fields, by name. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The JSON body; empty when the body is not JSON. */
    public final JsonObject json;
    public final Map<String, Upload> files = new LinkedHashMap<>();
    private final String auth, type;
    private final byte[] body;
    private final Db db;

    Req(HttpExchange ex, Db db) throws IOException {
        this.db = db;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        auth = ex.getRequestHeaders().getFirst("Authorization");
        String t = ex.getRequestHeaders().getFirst("Content-Type");
        type = t == null ? "" : t;
        body = ex.getRequestBody().readAllBytes();
        decode(ex.getRequestURI().getRawQuery());
        if (type.startsWith("application/x-www-form-urlencoded")) decode(text());
        if (type.startsWith("multipart/form-data")) multipart(type.substring(type.indexOf("boundary=") + 9));
        JsonElement j = type.contains("json") && body.length > 0 ? JsonParser.parseString(text()) : null;
        json = j != null && j.isJsonObject() ? j.getAsJsonObject() : new JsonObject();
    }

    /** A param by name (path, query, form, then top-level JSON field; objects/arrays as JSON text), or null. */
    public String str(String name) {
        if (params.containsKey(name)) return params.get(name);
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A numeric param as int (decimals cut), or def when absent or blank. */
    public int num(String name, int def) {
        String s = str(name);
        return s == null || s.trim().isEmpty() ? def : (int) Double.parseDouble(s.trim());
    }

    public String auth() { return auth; }

    /** The user row of the Authorization token, or null. */
    public Map<String, Object> user() {
        Map<String, Object> t = auth == null ? null : db.find("tokens", "token", auth);
        return t == null ? null : db.find("users", "userId", t.get("userId"));
    }

    /** The logged-in user's merchantId (a String, null for an account without a shop). */
    public String merchantId() {
        Map<String, Object> u = user();
        return u == null || u.get("merchantId") == null ? null : String.valueOf(u.get("merchantId"));
    }

    String text() { return type.startsWith("multipart/") ? "[multipart]" : new String(body, StandardCharsets.UTF_8); }

    private void decode(String q) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private void multipart(String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (file.find()) files.put(name.group(1), new Upload(file.group(1), data));
            else params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
        }
    }
}
