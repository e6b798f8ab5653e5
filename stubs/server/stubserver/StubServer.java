/*
 * Replacement of the app's backend, which cannot be had: a small HTTP server on this machine
 * (JDK com.sun.net.httpserver + Gson) keeping its state in memory and computing each answer from
 * the requests. Run on its own:  java ... stubserver.StubServer [port] [dir of files to serve] (see README).
 * Each area of the API registers its paths through api(...); files are served from /files/.
 */
package stubserver;

import com.google.gson.Gson;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    public static final String API = "/gateway/api/";

    /** One request to the API, with its query, form or JSON fields merged into params. */
    public static class Request {
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        /** Headers to send with the answer. */
        public final Map<String, String> replyHeaders = new HashMap<>();
        public final JsonObject params = new JsonObject();
        public byte[] body;

        Request(String path) {
            this.path = path;
        }

        public String token() {
            return headers.get("authorization");
        }

        public String get(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    public interface Api {
        /** The answer, written as JSON (a byte[] is written as it is). */
        Object handle(Request request) throws Exception;
    }

    public final Gson gson = new Gson();
    public final Accounts accounts = new Accounts();
    /** The merchants' shops, wallets, bookings, bills, messages; and the seed. */
    public final Merchants merchants = new Merchants();
    /** Files served under /files/NAME: uploads and whatever the server was given. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The version record sys/appVersion answers (tests set its statusCode). */
    public final SysApi.Version version = new SysApi.Version();
    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    private final HttpServer http;
    /** The websocket, and the front on the server's port that passes connections to it or to http. */
    public final SocketApi socket;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        socket = new SocketApi(this, port, http.getAddress().getPort());
        UploadApi.register(this);
        SysApi.register(this);
        LoginApi.register(this);
        HomeApi.register(this);
        WalletApi.register(this);
        JobApi.register(this);
        WorkApi.register(this);
        ShopApi.register(this);
        MessageApi.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        server.socket.start();
        return server;
    }

    public int port() {
        return socket.port();
    }

    /** scheme://host:port of this server, the value of the app's URL setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        socket.close();
        http.stop(0);
    }

    /** The app's answer envelope (BaseBean): code 0 and the data. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 0);
        answer.put("msg", "成功");
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    public void api(String path, Api api) {
        apis.put(path, api);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") || path.startsWith("/static/")) { // static: the agreement PDFs
                serveFile(ex, path.substring(path.indexOf('/', 1) + 1));
                return;
            }
            if (path.equals("/") && "POST".equals(ex.getRequestMethod())) { // Qiniu's form upload (the upload host's root)
                UploadApi.formUpload(this, ex);
                return;
            }
            Api api = path.startsWith(API) ? apis.get(path.substring(API.length())) : null;
            if (api == null) {
                send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = read(ex, path.substring(API.length()));
            Object answer = api.handle(request);
            request.replyHeaders.forEach(ex.getResponseHeaders()::set);
            if (answer instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) answer);
            } else {
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Request read(HttpExchange ex, String path) throws IOException {
        Request r = new Request(path);
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        r.body = readAll(ex.getRequestBody());
        form(r, ex.getRequestURI().getRawQuery());
        String type = String.valueOf(r.headers.get("content-type"));
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (type.contains("json") || text.startsWith("{")) {
            if (!text.isEmpty()) {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().forEach(e -> r.params.add(e.getKey(), e.getValue()));
                }
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            form(r, text);
        }
        return r;
    }

    private static void form(Request r, String query) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                r.params.addProperty(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException ignored) {
            }
        }
    }

    /** Serves a file whole, or the byte range asked for (the multi-part download asks for ranges). */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = files.get(name);
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = data.length - 1, code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] p = range.substring(6).split("-", -1);
            from = Integer.parseInt(p[0].trim());
            if (!p[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(p[1].trim()));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        byte[] part = java.util.Arrays.copyOfRange(data, from, to + 1);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, code, name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream", part);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Arguments: [port] [dir whose files are served under /files/]. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        java.io.File[] given = args.length > 1 ? new java.io.File(args[1]).listFiles(java.io.File::isFile) : null;
        for (java.io.File f : given == null ? new java.io.File[0] : given) {
            server.files.put(f.getName(), java.nio.file.Files.readAllBytes(f.toPath()));
        }
        System.out.println("stub server at " + server.url());
    }
}
