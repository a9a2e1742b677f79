// Stand-in for the app's back-end server (not available here): a small JDK HTTP server on 127.0.0.1 whose
// in-memory state is seeded from data.json beside it; it stores what it receives and checks credentials and tokens.
// Beside it, on the next port, the call-events socket (socket.io, served by netty-socketio; see VideoRoutes).
package backend;

import com.corundumstudio.socketio.SocketIOServer;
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    public interface Route {
        Object handle(Request request) throws IOException;
    }

    /** One incoming call: path groups, query and form fields, JSON body and the user its bearer token names. */
    public static final class Request {
        public String method;
        public Matcher path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> form = new HashMap<>();
        public String body;
        public JsonObject user;

        public JsonElement json() {
            return JsonParser.parseString(body);
        }
    }

    /** A reply: status and JSON body (null for none). */
    public static final class Reply {
        public final int status;
        public final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public final Gson gson = new Gson();
    public final JsonObject data;
    public final Map<String, JsonObject> tokens = new HashMap<>();
    /** Every call received, as "METHOD path", for whoever wants to see what the app sent. */
    public final List<String> calls = new ArrayList<>();
    private final List<Object[]> routes = new ArrayList<>();
    private HttpServer server;
    /** The call-events socket: each client is in the room of the user id it registered. */
    public SocketIOServer events;

    public BackendServer() {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AuthRoutes.register(this);
        SignInRoutes.register(this);
        MenuRoutes.register(this);
        PushRoutes.register(this);
        VideoRoutes.register(this);
        FormRoutes.register(this);
    }

    public static Reply reply(int status, Object body) {
        return new Reply(status, body);
    }

    public static JsonObject message(String key, String text) {
        JsonObject object = new JsonObject();
        object.addProperty(key, text);
        return object;
    }

    /** A route registered later comes first, so one may stand in for another. */
    public void route(String method, String pathRegex, Route route) {
        routes.add(0, new Object[]{method, Pattern.compile(pathRegex), route});
    }

    public JsonArray users() {
        return data.getAsJsonArray("users");
    }

    public JsonObject userById(String id) {
        for (JsonElement user : users()) {
            if (user.getAsJsonObject().get("id").getAsString().equals(id)) return user.getAsJsonObject();
        }
        return null;
    }

    public JsonObject userByEmail(String email) {
        for (JsonElement user : users()) {
            if (user.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return user.getAsJsonObject();
        }
        return null;
    }

    /** Issues a fresh access token for the user (a guest "device" user when the object has no id). */
    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        events = VideoRoutes.events(port == 0 ? 0 : port + 1);
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String eventsUrl() {
        return "http://127.0.0.1:" + events.getConfiguration().getPort();
    }

    public void stop() {
        server.stop(0);
        new Thread(events::stop).start(); // netty's graceful shutdown takes seconds; nobody waits for it
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        synchronized (this) {
            calls.add(exchange.getRequestMethod() + " " + path);
        }
        Reply reply = reply(404, message("errorMessage", "Recurso não encontrado"));
        try {
            for (Object[] route : routes) {
                Matcher matcher = ((Pattern) route[1]).matcher(path);
                if (route[0].equals(exchange.getRequestMethod()) && matcher.matches()) {
                    Request request = new Request();
                    request.method = exchange.getRequestMethod();
                    request.path = matcher;
                    request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                    parse(exchange.getRequestURI().getRawQuery(), request.query);
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(request.body, request.form);
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    if (auth != null && auth.startsWith("Bearer ")) request.user = tokens.get(auth.substring(7));
                    Object result;
                    synchronized (this) {
                        result = ((Route) route[2]).handle(request);
                    }
                    reply = result instanceof Reply ? (Reply) result : reply(200, result);
                    break;
                }
            }
        } catch (RuntimeException e) {
            reply = reply(500, message("errorMessage", String.valueOf(e)));
        }
        byte[] body = reply.body == null ? new byte[0]
                : (reply.body instanceof JsonElement ? reply.body.toString() : gson.toJson(reply.body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back-end stand-in at " + server.url() + ", call events at " + server.eventsUrl());
    }
}
