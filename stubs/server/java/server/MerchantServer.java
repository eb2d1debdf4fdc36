package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The replacement merchant backend: routes by method + path pattern, state in {@link Db}. See README-dev.md. */
public final class MerchantServer {
    public interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String method; final Pattern pattern; final List<String> names = new ArrayList<>(); final Handler handler;
        Route(String method, String path, Handler handler) {
            this.method = method; this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            while (m.find()) names.add(m.group(1));
            pattern = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)"));
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public final Db db = new Db();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> open = new ArrayList<>(Arrays.asList("/sns/", "/article/list/"));
    private HttpServer http;

    public static MerchantServer start(int port) throws IOException {
        MerchantServer s = new MerchantServer();
        Core.seed(s.db);
        LoginApi.register(s, s.db);
        HomeApi.register(s, s.db);
        OrdersApi.register(s, s.db);
        VoucherApi.register(s, s.db);
        TablesApi.register(s, s.db);
        DishesApi.register(s, s.db);
        MembersApi.register(s, s.db);
        StaffApi.register(s, s.db);
        MarketingApi.register(s, s.db);
        FinanceApi.register(s, s.db);
        MeApi.register(s, s.db);
        ProfileApi.register(s, s.db);
        OnboardingApi.register(s, s.db);
        ServicesApi.register(s, s.db);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); }

    public void get(String path, Handler h) { routes.add(new Route("GET", path, h)); }
    public void post(String path, Handler h) { routes.add(new Route("POST", path, h)); }
    /** Paths starting with this prefix need no Authorization. */
    public void open(String prefix) { open.add(prefix); }

    public static Map<String, Object> ok(Object data) { return Db.row("code", 1, "msg", "success", "data", data); }
    public static Map<String, Object> fail(String msg) { return Db.row("code", 0, "msg", msg); }

    /** One page of rows, page/limit taken from the request (defaults 1 and 10). */
    public static Map<String, Object> page(List<?> all, Req r) {
        int page = Math.max(1, r.num("page", 1)), limit = Math.max(1, r.num("limit", 10)), from = Math.min(all.size(), (page - 1) * limit);
        return Db.row("code", 1, "records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))),
                "current", page, "pages", Math.max(1, (all.size() + limit - 1) / limit), "total", all.size());
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = new Req(ex, db);
            System.out.println(r.method + " " + ex.getRequestURI() + " " + r.text());
            Route best = null;
            Matcher bm = null;
            for (Route rt : routes) {
                Matcher m = rt.pattern.matcher(r.path);
                if (rt.method.equals(r.method) && m.matches() && (best == null || rt.names.size() < best.names.size())) { best = rt; bm = m; }
            }
            if (best == null) {
                status = 404;
                out = Db.row("code", 404, "msg", "Not Found: " + r.method + " " + r.path);
            } else if (r.user() == null && open.stream().noneMatch(r.path::startsWith)) {
                out = fail("Access Denied");
            } else {
                for (int i = 0; i < best.names.size(); i++) r.params.put(best.names.get(i), bm.group(i + 1));
                out = best.handler.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Db.row("code", 500, "msg", String.valueOf(e));
        }
        byte[] body = out instanceof byte[] ? (byte[]) out : (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream"
                : (out instanceof String ? "text/html" : "application/json") + ";charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
