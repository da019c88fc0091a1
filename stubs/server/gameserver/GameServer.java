// Stand-in for the game server: a small HTTP server on the JDK's com.sun.net.httpserver. Each
// request kind has its own path and takes and answers JSON; every answer is computed from the
// request and from data.json beside this file.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class GameServer {
    /** Computes the "data" of an answer from the request's JSON body. */
    interface Api {
        Object answer(JSONObject request, String base) throws Exception;
    }

    /** An answer with an error status. */
    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final HttpServer http;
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
        api("hotkeywords", 50, (request, base) -> data.getJSONArray("hotkeywords"));
        api("updates", 51, this::updates);
        DetailRoutes.register(this);
        SearchRoutes.register(this);
        LotteryRoutes.register(this);
        CategoryRoutes.register(this);
        DiscoverRoutes.register(this);
        TopicRoutes.register(this);
        HomeRoutes.register(this);
        http.createContext("/packages/", this::sendPackage);
        http.createContext("/images/", this::sendImage);
        http.start();
    }

    /** The address to give the app's server setting. */
    public String getUrl() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    void api(String path, int code, Api api) {
        http.createContext("/" + path, exchange -> {
            int status = 200;
            String message = "ok";
            Object content = null;
            try {
                byte[] body = exchange.getRequestBody().readAllBytes();
                content = api.answer(new JSONObject(
                        body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8)),
                        "http://" + exchange.getRequestHeaders().getFirst("Host"));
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

    /** A game of data.json as the app sees it: with its download url and an absolute icon url. */
    static JSONObject game(JSONObject game, String base) throws JSONException {
        JSONObject copy = new JSONObject(game.toString());
        copy.put("icon", base + game.getString("icon"));
        copy.put("downloadUrl", base + "/packages/" + game.getString("id") + ".apk");
        return copy;
    }

    JSONObject findGame(String key, String value) throws JSONException {
        JSONArray games = data.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getString(key).equals(value)) {
                return games.getJSONObject(i);
            }
        }
        return null;
    }

    /** The games among the installed packages whose version here is newer. */
    private Object updates(JSONObject request, String base) throws JSONException {
        JSONArray installed = request.getJSONArray("packages");
        JSONArray updates = new JSONArray();
        for (int i = 0; i < installed.length(); i++) {
            JSONObject local = installed.getJSONObject(i);
            JSONObject game = findGame("packageName", local.getString("packageName"));
            if (game != null && game.getInt("versionCode") > local.getInt("versionCode")) {
                updates.put(game(game, base));
            }
        }
        return updates;
    }

    /**
     * GET /packages/{id}.apk: the game's package, "size" bytes made from its name, package and
     * version. A "Range: bytes=N-" request gets the rest from byte N. Bytes go out in 8 KB pieces
     * at a modest pace, as over a real network.
     */
    private void sendPackage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/packages/".length());
        JSONObject game;
        byte[] content;
        try {
            game = findGame("id", name.replace(".apk", ""));
            if (game == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            content = packageBytes(game);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0
                : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < content.length; at += 8192) {
                out.write(content, at, Math.min(8192, content.length - at));
                out.flush();
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** GET /images/{name}: the placeholder pictures in images/ beside this file. */
    private void sendImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        try (InputStream in = GameServer.class.getResourceAsStream("images/" + name)) {
            if (in == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/png", in.readAllBytes());
            }
        }
    }

    /** The package file of the game with this id. */
    public byte[] packageBytes(String gameId) throws JSONException {
        return packageBytes(findGame("id", gameId));
    }

    /** The package file of a game: its name, package and version repeated to its size. */
    static byte[] packageBytes(JSONObject game) throws JSONException {
        byte[] pattern = (game.getString("name") + "|" + game.getString("packageName") + "|"
                + game.getString("versionName") + "|").getBytes(StandardCharsets.UTF_8);
        byte[] content = new byte[game.getInt("size")];
        for (int i = 0; i < content.length; i++) {
            content[i] = pattern[i % pattern.length];
        }
        return content;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
