// Stand-in for the game server's game page requests: game details, booking (kept per user while
// the server runs), a game's guides and videos, and the guide pages and video files they link to.
package gameserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class DetailRoutes {
    private final GameServer server;
    /** The game ids each user has booked. */
    private final Map<String, Set<String>> bookings = new HashMap<>();

    private DetailRoutes(GameServer server) {
        this.server = server;
    }

    static void register(GameServer server) {
        DetailRoutes routes = new DetailRoutes(server);
        server.api("gamedetail", 1500, routes::detail);
        server.api("guides", 1501, (request, base) -> routes.page("guides", request, base));
        server.api("bookdetail", 1502, routes::bookDetail);
        server.api("book", 1503, routes::book);
        server.api("videos", 1504, (request, base) -> routes.page("videos", request, base));
        server.http.createContext("/guides/", routes::sendFile);
        server.http.createContext("/videos/", routes::sendFile);
    }

    private JSONObject game(String id) throws Exception {
        JSONObject game = server.findGame("id", id);
        if (game == null) {
            throw new GameServer.ApiError(404, "no such game");
        }
        return game;
    }

    private synchronized Set<String> booked(JSONObject request) {
        return bookings.computeIfAbsent(request.optString("userId"), user -> new HashSet<>());
    }

    /** The game, with whether this user booked it (bookStatus 1). */
    private JSONObject detail(JSONObject request, String base) throws Exception {
        JSONObject game = game(request.optString("gameId"));
        return GameServer.game(game, base).put("bookStatus", booked(request).contains(game.getString("id")) ? 1 : 0);
    }

    private Object bookDetail(JSONObject request, String base) throws Exception {
        JSONObject game = detail(request, base);
        return new JSONObject().put("title", game.getString("name")).put("content", game.getString("description"))
                .put("imageUrl", game.getString("icon")).put("bookStatus", game.getInt("bookStatus"));
    }

    private Object book(JSONObject request, String base) throws Exception {
        if (game(request.optString("gameId")).getBoolean("released")) {
            throw new GameServer.ApiError(409, "already released");
        }
        booked(request).add(request.getString("gameId"));
        return new JSONObject().put("bookStatus", 1);
    }

    /**
     * A page (from 1) of the guides or videos of the game, or of every game when there is no
     * gameId: {id, title, url} (and a cover for videos), the ids being gameId-n.
     */
    private Object page(String kind, JSONObject request, String base) throws Exception {
        JSONArray games = request.has("gameId") ? new JSONArray().put(game(request.getString("gameId")))
                : server.data.getJSONArray("games");
        JSONArray items = new JSONArray();
        for (int g = 0; g < games.length(); g++) {
            String gameId = games.getJSONObject(g).getString("id");
            JSONArray titles = server.data.getJSONObject(kind).optJSONArray(gameId);
            for (int i = 0; titles != null && i < titles.length(); i++) {
                String id = gameId + "-" + (i + 1);
                items.put(new JSONObject().put("id", id).put("title", titles.getString(i))
                        .put("cover", base + games.getJSONObject(g).getString("icon"))
                        .put("url", base + "/" + kind + "/" + id + (kind.equals("videos") ? ".mp4" : ".html")));
            }
        }
        int size = request.getInt("pageSize");
        JSONArray page = new JSONArray();
        for (int i = (request.getInt("page") - 1) * size; i >= 0 && i < items.length() && page.length() < size; i++) {
            page.put(items.get(i));
        }
        return page;
    }

    /** GET /guides/{id}.html, a guide's page; GET /videos/{id}.mp4, a video (its title repeated). */
    private void sendFile(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("[/.-]");
        try {
            String title = server.data.getJSONObject(path[1]).getJSONArray(path[2]).getString(Integer.parseInt(path[3]) - 1);
            byte[] bytes = path[1].equals("guides") ? ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)
                    : title.repeat(200).getBytes(StandardCharsets.UTF_8);
            GameServer.send(exchange, 200, path[1].equals("guides") ? "text/html; charset=utf-8" : "video/mp4", bytes);
        } catch (JSONException | RuntimeException e) {
            GameServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
