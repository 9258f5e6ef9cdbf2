package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend replacement: a small HTTP server on loopback standing in for the school's server, which
 * can't be had. Its state is in memory, seeded from data.json beside it; it answers the app's paths with
 * the fields the app reads: {"code": "0" | error, "msg", "message", "data"}; "{base}" in an answer stands
 * for its own address. It also stands in for the classroom service (Classes) and serves the pictures and
 * pages the data names (Media) and the head pictures uploaded to it (Profile). Tokens it issues at login are
 * checked (code 4001 for a stale one). Every request and every SMS code sent is written to its log.
 *
 * Run alone: mvn -q compile exec:java (port 8090, or -Dstub.port=N).
 */
public class StubServer {
    interface Route {
        JsonObject answer(Call call) throws IOException;
    }

    /** One request: its parameters (JSON body, form or query alike) and headers. */
    static class Call {
        final JsonObject params;
        final HttpExchange exchange;

        Call(JsonObject params, HttpExchange exchange) {
            this.params = params;
            this.exchange = exchange;
        }

        String param(String name) {
            JsonElement value = params.get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }
    }

    public final JsonObject data;
    public final Map<String, JsonObject> tokens = new HashMap<>();
    /** The classroom service's tokens ("token " + the school token given at login) and their users. */
    final Map<String, JsonObject> schoolTokens = new HashMap<>();
    Accounts accounts;
    Classes classes;
    private final Map<String, Route> routes = new HashMap<>();
    private final PrintStream log;
    private HttpServer http;

    public StubServer(JsonObject data, PrintStream log) {
        this.data = data;
        this.log = log;
        route("app/setting/getVersionInfo", c -> {
            JsonObject stale = staleToken(c);
            if (stale != null) {
                return stale;
            }
            return ok(data.getAsJsonObject("version"));
        });
        accounts = Accounts.register(this);
        Home.register(this);
        Videos.register(this);
        classes = Classes.register(this);
        Profile.register(this);
        Timetable.register(this);
        Booking.register(this);
    }

    interface UserRoute {
        JsonObject answer(Call call, JsonObject user) throws IOException;
    }

    void route(String path, Route route) {
        routes.put("/" + path, route);
    }

    /** A path for a logged-in user: without a valid X-Token it answers 4001. */
    void userRoute(String path, UserRoute route) {
        route(path, c -> {
            JsonObject user = user(c);
            return user == null ? fail("4001", "登录已失效，请重新登录") : route.answer(c, user);
        });
    }

    void log(String line) {
        log.println(line);
    }

    public static StubServer load(PrintStream log) throws IOException {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new StubServer(JsonParser.parseString(text).getAsJsonObject(), log);
    }

    /** Starts on the port (0: a free one) of 127.0.0.1 and returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("stub.port", "8090"));
        System.out.println("stub server at " + load(System.out).start(port));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.equals("/download/app.apk")) {
                log.println("GET " + path);
                send(exchange, 200, "application/vnd.android.package-archive", apk());
                return;
            }
            if (path.startsWith("/img/") || path.startsWith("/page/")) {
                log.println("GET " + path);
                Media.serve(exchange, path);
                return;
            }
            JsonObject params = params(exchange, new String(body, StandardCharsets.UTF_8));
            log.println(exchange.getRequestMethod() + " " + path + " " + params);
            Route route = routes.get(path);
            for (Map.Entry<String, Route> prefix : routes.entrySet()) {
                if (route == null && prefix.getKey().endsWith("/") && path.startsWith(prefix.getKey())) {
                    route = prefix.getValue();
                }
            }
            JsonObject answer = route == null ? null : route.answer(new Call(params, exchange));
            if (exchange.getResponseCode() != -1) {
                return; // the route answered itself (a picture): it sent the bytes and answered null
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                log.println("  -> " + answer);
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                send(exchange, 200, "application/json; charset=utf-8",
                        answer.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            log.println("  !! " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject params(HttpExchange exchange, String body) throws IOException {
        JsonObject params = new JsonObject();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && !body.isEmpty()) {
            return JsonParser.parseString(body).getAsJsonObject();
        }
        String query = exchange.getRequestURI().getRawQuery();
        String form = (query == null ? "" : query) + "&" + (type.contains("form") ? body : "");
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The file the update path serves: a stand-in package of the version's name. */
    private byte[] apk() {
        return ("stand-in package " + data.getAsJsonObject("version").get("version").getAsString())
                .getBytes(StandardCharsets.UTF_8);
    }

    static JsonObject ok(JsonElement payload) {
        JsonObject answer = fail("0", "成功");
        answer.add("data", payload == null ? new JsonObject() : payload);
        return answer;
    }

    /** The first element of the array whose field has that value (the live element, not a copy), or null. */
    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.addProperty("message", msg);
        return answer;
    }

    /** The user the X-Token belongs to, or null. */
    JsonObject user(Call call) {
        return tokens.get(call.header("X-Token"));
    }

    /** The 4001 answer for an X-Token that is sent but not (or no longer) issued; null otherwise. */
    JsonObject staleToken(Call call) {
        String token = call.header("X-Token");
        return token.isEmpty() || tokens.containsKey(token) ? null : fail("4001", "登录已失效，请重新登录");
    }
}
