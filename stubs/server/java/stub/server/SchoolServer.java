/*
 * Stands in for the school's server that the IxbeTro app is a client of. The real server cannot
 * be had here, so this is a small working replacement, not the real one: it answers the app's
 * JSON methods (POST /<methodName>) from the data in seed.json, and serves the school's images,
 * PDFs and About page (GET) from the files/ folder next to the seed. Data lives in memory only;
 * every start begins again from the seed.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP side: routing, the token check, JSON in and out, and the static files. Tests call
 * {@link #start(int)} (0 = a free port), {@link #baseUrl()} and {@link #stop()}; by hand:
 * {@code java stub.server.SchoolServer [port] [seed path]}.
 */
public final class SchoolServer {
    /** Default seed path, relative to the project root. */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Set<String> OPEN_METHODS = Set.of("login", "getFileUrl");
    private static final List<String> FILE_DIRS = List.of("ScrollerImages", "Pics", "UploadedPdf",
            "NoticeImages", "WorkImages", "AboutSchool");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Path filesDir;
    private final Map<String, Api.Method> methods = new HashMap<>();

    private SchoolServer(int port, Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(seed, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        filesDir = seed.toAbsolutePath().getParent().resolve("files");
        SchoolApi.register(methods);
        ContentApi.register(methods);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 with the default seed; port 0 picks a free port. */
    public static SchoolServer start(int port) {
        return start(port, Paths.get(System.getProperty("stub.server.seed", DEFAULT_SEED)));
    }

    public static SchoolServer start(int port, Path seed) {
        try {
            return new SchoolServer(port, seed);
        } catch (IOException e) {
            throw new IllegalStateException("School server stand-in could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the value for the app's server setting. */
    public String baseUrl() {
        return store.serverUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        SchoolServer server = start(port, seed);
        System.out.println("School server stand-in on " + server.baseUrl() + " (seed " + seed + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw request target, as "//AboutSchool/x.html" would otherwise parse as a host.
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "");
            path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("/+", "/");
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            String verb = ex.getRequestMethod();
            if (verb.equals("POST") && !path.contains("/")) {
                answerMethod(ex, path);
            } else if (verb.equals("GET") || verb.equals("HEAD")) {
                answerFile(ex, path);
            } else {
                send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject reply = Api.reply("Failed", "Server error: " + e.getMessage());
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answerMethod(HttpExchange ex, String name) throws IOException {
        Api.Method method = methods.get(name);
        if (method == null) {
            JsonObject reply = Api.reply("Failed", "Unknown method " + name + ".");
            send(ex, 404, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply;
        synchronized (store) {
            reply = call(ex, name, method);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject call(HttpExchange ex, String name, Api.Method method) throws IOException {
        JsonObject user = null;
        String token = null;
        if (!OPEN_METHODS.contains(name)) {
            token = ex.getRequestHeaders().getFirst("Authorization");
            if (token != null && token.startsWith("Bearer ")) {
                token = token.substring(7);
            }
            token = token == null ? null : token.trim();
            user = token == null ? null : store.sessions.get(token);
            if (user == null) {
                return Api.reply("Unauthorized", "Invalid token.");
            }
        }
        JsonObject body;
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return Api.reply("Failed", "The request body is not a JSON object.");
        }
        try {
            return method.answer(new Api.Call(store, body, user, token));
        } catch (Api.Refusal r) {
            return Api.reply("Failed", r.getMessage());
        }
    }

    private void answerFile(HttpExchange ex, String path) throws IOException {
        int slash = path.indexOf('/');
        Path file = filesDir.resolve(path).normalize();
        if (slash < 0 || !FILE_DIRS.contains(path.substring(0, slash)) || !file.startsWith(filesDir)
                || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = path.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".pdf") ? "application/pdf"
                : lower.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
