// Stand-in for the game server's game page requests: game details, booking (kept per user while
// the server runs), guides and videos of a game, and the guide pages and video files they link to.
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
        server.api("guides", 1501, routes::guides);
        server.api("bookdetail", 1502, routes::bookDetail);
        server.api("book", 1503, routes::book);
        server.api("videos", 1504, routes::videos);
        server.http.createContext("/guides/", routes::sendGuide);
        server.http.createContext("/videos/", routes::sendVideo);
    }

    private JSONObject game(JSONObject request) throws Exception {
        JSONObject game = server.findGame("id", request.optString("gameId"));
        if (game == null) {
            throw new GameServer.ApiError(404, "no such game");
        }
        return game;
    }

    /** The items of one page (from 1) of pageSize. */
    private static JSONArray page(JSONArray items, JSONObject request) throws JSONException {
        int size = request.getInt("pageSize");
        JSONArray page = new JSONArray();
        for (int i = (request.getInt("page") - 1) * size; i >= 0 && i < items.length() && page.length() < size; i++) {
            page.put(items.get(i));
        }
        return page;
    }

    /** The game, with whether this user booked it (bookStatus 1). */
    private synchronized JSONObject detail(JSONObject request, String base) throws Exception {
        JSONObject game = game(request);
        return GameServer.game(game, base).put("bookStatus", booked(request).contains(game.getString("id")) ? 1 : 0);
    }

    /** A page of the game's guides: {id, title, url}. */
    private Object guides(JSONObject request, String base) throws Exception {
        String gameId = game(request).getString("id");
        JSONArray titles = server.data.getJSONObject("guides").optJSONArray(gameId);
        JSONArray guides = new JSONArray();
        for (int i = 0; titles != null && i < titles.length(); i++) {
            String id = gameId + "-" + (i + 1);
            guides.put(new JSONObject().put("id", id).put("title", titles.getString(i))
                    .put("url", base + "/guides/" + id + ".html"));
        }
        return page(guides, request);
    }

    private Set<String> booked(JSONObject request) {
        return bookings.computeIfAbsent(request.optString("userId"), user -> new HashSet<>());
    }

    /** The game's booking page: title, content, image and whether this user booked it (1). */
    private synchronized Object bookDetail(JSONObject request, String base) throws Exception {
        JSONObject game = detail(request, base);
        return new JSONObject().put("title", game.getString("name"))
                .put("content", game.getString("description"))
                .put("imageUrl", game.getString("icon")).put("bookStatus", game.getInt("bookStatus"));
    }

    private synchronized Object book(JSONObject request, String base) throws Exception {
        JSONObject game = game(request);
        if (game.getBoolean("released")) {
            throw new GameServer.ApiError(409, "already released");
        }
        booked(request).add(game.getString("id"));
        return new JSONObject().put("bookStatus", 1);
    }

    /** A page of videos, of one game when gameId is set: {title, cover, url}. */
    private Object videos(JSONObject request, String base) throws JSONException {
        JSONArray all = server.data.getJSONArray("videos");
        JSONArray videos = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject video = all.getJSONObject(i);
            if (!request.has("gameId") || request.getString("gameId").equals(video.getString("gameId"))) {
                videos.put(new JSONObject().put("title", video.getString("title"))
                        .put("cover", base + server.findGame("id", video.getString("gameId")).getString("icon"))
                        .put("url", base + "/videos/" + video.getString("id") + ".mp4"));
            }
        }
        return page(videos, request);
    }

    /** GET /guides/{gameId}-{n}.html: the guide's page. */
    private void sendGuide(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().replaceAll(".*/|\\.html$", "");
        try {
            JSONArray titles = server.data.getJSONObject("guides").optJSONArray(id.replaceAll("-.*", ""));
            int n = Integer.parseInt(id.replaceAll(".*-", ""));
            if (titles == null || n < 1 || n > titles.length()) {
                GameServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            GameServer.send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>"
                    + titles.getString(n - 1) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | NumberFormatException e) {
            GameServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** GET /videos/{id}.mp4: the video's file (its title repeated: a placeholder clip). */
    private void sendVideo(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().replaceAll(".*/|\\.mp4$", "");
        try {
            JSONArray all = server.data.getJSONArray("videos");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("id").equals(id)) {
                    byte[] title = all.getJSONObject(i).getString("title").getBytes(StandardCharsets.UTF_8);
                    byte[] clip = new byte[4096];
                    for (int at = 0; at < clip.length; at++) {
                        clip[at] = title[at % title.length];
                    }
                    GameServer.send(exchange, 200, "video/mp4", clip);
                    return;
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        GameServer.send(exchange, 404, "text/plain", new byte[0]);
    }
}
