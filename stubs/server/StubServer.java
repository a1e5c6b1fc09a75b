/*
 * Stand-in for the app's own backend, which can't be had here. One small HTTP server on
 * 127.0.0.1 ports 80 and 8787 (and 443 for the https paths, see Tls) that answers the paths the
 * app calls, whatever the host (the JDK hosts file stubs/hosts points every backend host here). Its state is held in memory, seeded at
 * each start from stubs/server/data.json; each part's paths live in a class of their own
 * (LoginApi, InstallApi, RecreationApi).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    public static final String DIR = "stubs/server/";
    public static final int[] PORTS = {80, 8787};
    static final Gson GSON = new Gson();

    /** The state: the data file's tree, changed by the requests. */
    public final JsonObject data;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    /** The last request of each path. */
    public final Map<String, Request> last = new java.util.concurrent.ConcurrentHashMap<String, Request>();

    /** One path's handler: returns the reply (a JsonElement, a String or a Reply). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();
        /** Every value of each parameter, for keys sent more than once (products=a&products=b). */
        public final Map<String, List<String>> lists = new HashMap<String, List<String>>();
        /** Whether it came over TLS, its method and its raw query: kept for the last request of each path. */
        public boolean tls;
        public String method, query;

        Request(String path) {
            this.path = path;
        }

        /** The parameter, or "" when it was not sent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** All values of the parameter, in the order sent. */
        public List<String> all(String name) {
            List<String> values = lists.get(name);
            return values == null ? new ArrayList<String>() : values;
        }
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public StubServer() throws IOException {
        try (FileReader reader = new FileReader(DIR + "data.json", StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        LoginApi.register(this);
        InstallApi.register(this);
        RecreationApi.register(this);
        OwnerApi.register(this);
        CarServiceApi.register(this);
        CarOwnerApi.register(this);
        ShopApi.register(this);
        OwnerSettingsApi.register(this);
        OwnerCarApi.register(this);
        OwnerHomeApi.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public StubServer start() throws IOException {
        for (int port : PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::serve);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
            servers.add(server);
        }
        try {
            servers.add(Tls.server(this::serve));
        } catch (Exception e) {
            throw new IOException(e);
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange.getRequestURI().getPath());
            request.query = exchange.getRequestURI().getRawQuery();
            parse(request.query, request);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request);
            request.tls = exchange instanceof com.sun.net.httpserver.HttpsExchange;
            request.method = exchange.getRequestMethod();
            last.put(request.path, request);
            reply = reply(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply reply(Request request) throws Exception {
        Route route = routes.get(request.path);
        if (route == null) {
            return file(request.path);
        }
        Object result = route.handle(request);
        if (result instanceof Reply) {
            return (Reply) result;
        }
        String text = result instanceof JsonElement ? GSON.toJson((JsonElement) result) : String.valueOf(result);
        return new Reply(200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Image and audio paths get a placeholder file of their kind; any other path is not found. */
    private static Reply file(String path) throws IOException {
        String lower = path.toLowerCase();
        if (lower.endsWith(".mp3")) {
            return new Reply(200, "audio/mpeg", Files.readAllBytes(Paths.get(DIR + "placeholder.mp3")));
        }
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
            return new Reply(200, "image/png", Files.readAllBytes(Paths.get(DIR + "placeholder.png")));
        }
        return new Reply(404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static void parse(String text, Request into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.params.put(name, value);
                into.lists.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** {"body": value}: the envelope of most replies. */
    public static JsonObject body(JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add("body", value);
        return reply;
    }

    /** {"body": {"result": message}}: a message, most often an error. */
    public static JsonObject result(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("result", message);
        return body(body);
    }

    /** [{"reply": message}]: a device command's answer. */
    public static JsonArray reply(String message) {
        JsonObject row = new JsonObject();
        row.addProperty("reply", message);
        JsonArray array = new JsonArray();
        array.add(row);
        return array;
    }

    /** The page'th (1-based) slice of rows entries, when both are sent; else all. */
    public static JsonArray page(JsonArray all, Request request) {
        if (request.get("page").isEmpty() || request.get("rows").isEmpty()) {
            return all;
        }
        int rows = Integer.parseInt(request.get("rows"));
        int from = (Integer.parseInt(request.get("page")) - 1) * rows;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + rows); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** A copy of the named keys of an object. */
    public static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        return to;
    }

    /** Runs the server until the process is ended. */
    public static void main(String[] args) throws IOException {
        new StubServer().start();
        System.out.println("server stand-in on 127.0.0.1 ports 80 and 8787");
    }
}
