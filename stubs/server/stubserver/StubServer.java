// Stand-in for the app's backend (which can't be had here): the JDK's HTTP server on 127.0.0.1 at the
// ports the app's addresses name, answering only the endpoints the app calls, from the data in
// stubs/server/data.json and what the app writes while it runs; plus the served MQTT broker on 1883.
package stubserver;

import com.google.gson.Gson;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

public final class StubServer {
    public static final int[] HTTP_PORTS = {80, 8040, 8080};
    public static final int MQTT_PORT = 1883;

    private static StubServer instance;

    /** What the app wrote while the server runs, beside the seed data. */
    public final JsonObject data;
    private final java.nio.file.Path seed;
    final Map<String, String> tokens = new HashMap<>();
    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(Paths.get("stubs/server/data.json"));
                instance.listen();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server on 127.0.0.1 ports 80, 8040, 8080 and MQTT 1883");
    }

    StubServer(java.nio.file.Path seed) throws IOException {
        this.seed = seed;
        data = read(seed);
        Login.register(this);
        Home.register(this);
        Discuss.register(this);
        Me.register(this);
        Work.register(this);
        Courses.register(this);
        Chat.register(this);
        Contacts.register(this);
        Groups.register(this);
    }

    private static JsonObject read(java.nio.file.Path seed) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Forgets what the app wrote and the tokens it was given: the store is the seed data again, as after a restart. */
    public synchronized void reset() {
        try {
            JsonObject fresh = read(seed);
            for (String key : new ArrayList<>(data.keySet())) data.remove(key);
            for (String key : fresh.keySet()) data.add(key, fresh.get(key));
            tokens.clear();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void listen() throws IOException {
        for (int port : HTTP_PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::handle);
            server.start();
            servers.add(server);
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(MQTT_PORT));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("websocket_port", "disabled");
        io.moquette.broker.Server broker = new io.moquette.broker.Server();
        broker.startServer(props);
        Relay.start(this, broker);
    }

    /** A request: its path, its query and form fields, its headers. */
    public static final class Request {
        public final String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public String body = "";
        public byte[] raw = new byte[0];
        public List<String> pathArgs = new ArrayList<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String get(String name) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }

    /** A reply: status, content type and bytes. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        public Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One part of a multipart body: its name, its file name (null for a plain field) and its bytes. */
    public static final class Part {
        public String name, fileName;
        public byte[] bytes;

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart request body, split at the boundary its content type names. */
    public static List<Part> parts(Request r) {
        List<Part> out = new ArrayList<>();
        String type = r.headers.getOrDefault("content-type", "");
        if (!type.startsWith("multipart/") || !type.contains("boundary=")) return out;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(r.raw, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2;
            int headEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(r.raw, boundary, headStart);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            String head = new String(r.raw, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = attr(head, "name");
            p.fileName = attr(head, "filename");
            p.bytes = java.util.Arrays.copyOfRange(r.raw, headEnd + 4, next - 2);
            out.add(p);
            start = next;
        }
        return out;
    }

    private static String attr(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) at = head.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int from = at + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static final class Route {
        final String method, prefix;
        final boolean exact;
        final Function<Request, Object> handler;

        Route(String method, String path, Function<Request, Object> handler) {
            this.method = method;
            this.exact = !path.endsWith("/*");
            this.prefix = (exact ? path : path.substring(0, path.length() - 1)).toLowerCase();
            this.handler = handler;
        }
    }

    /** Adds an endpoint; a path that ends in "/*" takes the rest as path arguments. Paths match without case. */
    public void route(String method, String path, Function<Request, Object> handler) {
        routes.add(new Route(method, path, handler));
    }

    /** The reply envelope the app reads (BaseBean). */
    public static JsonObject envelope(boolean success, String message, Object content, Integer total) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("Message", message);
        o.add("Content", content == null ? null : new Gson().toJsonTree(content));
        if (total != null) o.addProperty("Total", total);
        return o;
    }

    public static JsonObject ok(Object content) {
        return envelope(true, "", content, null);
    }

    public static JsonObject fail(String message) {
        return envelope(false, message, null, null);
    }

    /** The first element of a seed array whose field equals the value, or null. */
    public JsonObject find(String array, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** An array of the data, made empty on first use. */
    public JsonArray array(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The entry under a key of a store of the data (store -> key -> entry), each made empty on first use. */
    public <T extends JsonElement> T entry(String store, String key, Supplier<T> empty) {
        if (!data.has(store)) data.add(store, new JsonObject());
        JsonObject all = data.getAsJsonObject(store);
        if (!all.has(key)) all.add(key, empty.get());
        @SuppressWarnings("unchecked")
        T found = (T) all.get(key);
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            Request request = new Request(exchange.getRequestMethod(), URLDecoder.decode(rawPath, "UTF-8"));
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            request.raw = readAll(exchange.getRequestBody());
            request.body = new String(request.raw, StandardCharsets.UTF_8);
            String type = request.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(request.body, request.params);
            Object result = dispatch(request);
            Reply reply = result instanceof Reply ? (Reply) result
                    : result == null ? new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                    : new Reply(200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        }
    }

    Object dispatch(Request request) {
        String lower = request.path.toLowerCase();
        for (Route route : routes) {
            if (!route.method.equals(request.method)) continue;
            if (route.exact ? lower.equals(route.prefix) : lower.startsWith(route.prefix)) {
                if (!route.exact) {
                    for (String part : request.path.substring(route.prefix.length()).split("/")) {
                        if (!part.isEmpty()) request.pathArgs.add(part);
                    }
                }
                synchronized (this) {
                    return route.handler.apply(request);
                }
            }
        }
        return null;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
