/*
 * Binds to a free loopback port chosen at construction, so each instance has its own port, and
 * baseUrl is only known once the constructor has returned.
 */
package local.fcm;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for FCM's push server, not the real service: it serves FCM's legacy send call
 * (POST <base>send) on this machine. A request whose Authorization header is not "key=" + the
 * server key it was given gets 401. Every other message is kept, so a run can show what it
 * received, and answered in FCM's JSON: success with a message id, or failure with the error
 * "MissingRegistration" when it names no target. Point the app at it with the system property
 * fcm.base.url = baseUrl().
 */
public class FcmServer {

    private final HttpServer server;
    private final String serverKey;
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(1);

    public FcmServer(String serverKey) throws IOException {
        this.serverKey = serverKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fcm/send", this::send);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/fcm/";
    }

    /** The messages accepted so far, oldest first. */
    public List<JsonObject> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void send(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        if (!("key=" + serverKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 401, "Unauthorized");
            return;
        }
        JsonObject message = new JsonParser().parse(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        received.add(message);
        // Any non-empty "to" succeeds here, and a message with only registration_ids fails as
        // MissingRegistration, unlike FCM, which accepts registration_ids and rejects unknown
        // tokens.
        boolean hasTarget = message.has("to") && !message.get("to").getAsString().isEmpty();
        JsonObject result = new JsonObject();
        if (hasTarget) {
            result.addProperty("message_id", "0:" + ids.getAndIncrement());
        } else {
            result.addProperty("error", "MissingRegistration");
        }
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject body = new JsonObject();
        body.addProperty("multicast_id", ids.getAndIncrement());
        body.addProperty("success", hasTarget ? 1 : 0);
        body.addProperty("failure", hasTarget ? 0 : 1);
        body.addProperty("canonical_ids", 0);
        body.add("results", results);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        answer(exchange, 200, body.toString());
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
