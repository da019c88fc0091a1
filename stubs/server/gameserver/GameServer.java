// Stand-in for the game server: a small HTTP server on the JDK's com.sun.net.httpserver. Each
// request kind has its own path and takes and answers JSON; every answer is computed from the
// request and from data.json beside this file.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class GameServer {
    /** Computes the "data" of an answer from the request's JSON body. */
    interface Api {
        Object answer(JSONObject request) throws Exception;
    }

    /** An answer with an error status. */
    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    final JSONObject data;

    /** Starts the server on this machine; port 0 takes a free one. */
    public GameServer(int port) throws Exception {
        try (InputStream in = GameServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "GameServer");
            thread.setDaemon(true);
            return thread;
        }));
        api("hotkeywords", 50, request -> data.getJSONArray("hotkeywords"));
        http.start();
    }

    /** The address to give the app's server setting. */
    public String getUrl() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void api(String path, int code, Api api) {
        http.createContext("/" + path, exchange -> {
            int status = 200;
            String message = "ok";
            Object content = null;
            try {
                byte[] body = exchange.getRequestBody().readAllBytes();
                content = api.answer(new JSONObject(
                        body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8)));
            } catch (ApiError e) {
                status = e.status;
                message = e.getMessage();
            } catch (Exception e) {
                status = 400;
                message = String.valueOf(e.getMessage());
            }
            JSONObject answer = new JSONObject();
            try {
                answer.put("code", String.valueOf(code)).put("msg", message).putOpt("data", content);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            send(exchange, status, "application/json; charset=utf-8",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
