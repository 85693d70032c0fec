// Stand-in for the game's servers (billing server, event collection, log upload, upgrade check):
// an HTTP server on this machine that records every POST (multipart ones as fields and file sizes) and serves
// files under examples/ for GET.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {

    private static LocalServer sInstance;
    private final HttpServer server;
    private final List<String> posts = new ArrayList<>();
    private final File root = new File("examples");

    private LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.createContext("/billing/", new BillingServer(this));
        server.start();
    }

    /** Starts the server on a free port the first time, and gives the running one after. */
    public static synchronized LocalServer get() {
        if (sInstance == null) {
            try {
                sInstance = new LocalServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Handles a path prefix with its own endpoints. */
    public void handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Every POST so far, each as "path body". */
    public synchronized List<String> posts() {
        return new ArrayList<>(posts);
    }

    public synchronized void record(String path, String body) {
        posts.add(path + " " + body);
        System.out.println("server POST " + path + " " + body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            record(path, type != null && type.startsWith("multipart/form-data") ? multipart(exchange, type) : readBody(exchange));
            reply(exchange, 200, "{\"code\":1,\"path\":\"" + path + "\"}");
            return;
        }
        File file = new File(root, path);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            reply(exchange, 404, "not found: " + path);
            return;
        }
        reply(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        return new String(readBytes(exchange), StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A multipart body recorded as "name=value&file=@filename(N bytes)". */
    private static String multipart(HttpExchange exchange, String type) throws IOException {
        String body = new String(readBytes(exchange), StandardCharsets.ISO_8859_1);
        StringBuilder out = new StringBuilder();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            out.append(out.length() == 0 ? "" : "&").append(name.group(1)).append('=').append(file.find()
                    ? "@" + file.group(1) + "(" + value.length() + " bytes)"
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return out.toString();
    }

    public static void reply(HttpExchange exchange, int code, String body) throws IOException {
        reply(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
