/*
 * Stand-in for the Famio backend the app posts to: a loopback HTTP server that takes location
 * batches (POST /locations/batch) and safe-zone events (POST /notifications/safezone-event),
 * keeps and prints each one, and answers 200, or 401 without a Bearer token. Run on its own with
 * `mvn -q exec:java -Dhost.main=server.BackendServer` (optional port argument); it prints its
 * address.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class BackendServer {
    /** Each request taken: {"path", "authorization", "body"}. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final PrintStream out;

    public BackendServer(int port, PrintStream out) throws IOException {
        this.out = out;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        boolean known = "POST".equals(exchange.getRequestMethod())
                && (path.endsWith("/locations/batch") || path.endsWith("/notifications/safezone-event"));
        int code = !known ? 404 : auth == null || !auth.startsWith("Bearer ") ? 401 : 200;
        if (code == 200) {
            try {
                JSONObject request = new JSONObject().put("path", path).put("authorization", auth).put("body", new JSONObject(body));
                received.add(request);
                if (out != null) {
                    out.println(new JSONObject().put("server", request));
                }
            } catch (Exception e) {
                code = 400;
            }
        }
        byte[] reply = ("{\"status\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, System.out);
        System.out.println("server listening " + server.url());
        Thread.currentThread().join();
    }
}
