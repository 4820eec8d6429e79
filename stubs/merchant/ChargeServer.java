package merchant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the merchant's charge server (not in this repository): on 127.0.0.1, a POST of an
 * order {"channel", "amount"} gets a charge made from it; an order without a channel or a
 * positive amount gets 400.
 */
public class ChargeServer {
    private final HttpServer server;
    private final AtomicInteger charges = new AtomicInteger();

    private ChargeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the given port, 0 for any free one. */
    public static ChargeServer start(int port) throws IOException {
        return new ChargeServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/charge";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        String reply;
        try {
            JSONObject order = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String channel = order.optString("channel");
            int amount = order.optInt("amount");
            if (!"POST".equals(exchange.getRequestMethod()) || channel.isEmpty() || amount <= 0) {
                reply = "{\"error\":\"a POST of a channel and a positive amount is needed\"}";
            } else {
                JSONObject charge = new JSONObject();
                charge.put("id", "ch_" + charges.incrementAndGet());
                charge.put("object", "charge");
                charge.put("channel", channel);
                charge.put("amount", amount);
                charge.put("paid", false);
                status = 200;
                reply = charge.toString();
            }
        } catch (JSONException e) {
            reply = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
