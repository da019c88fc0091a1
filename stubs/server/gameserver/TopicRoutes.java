// Stand-in for the game server's topic and game hall requests (part of the GameServer stand-in):
// topics with their games, paged, and the game hall's hot games, from data.json.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TopicRoutes {
    private TopicRoutes() {
    }

    static void register(GameServer server) {
        server.api("topics", 140, (request, base) -> topics(server, request, base));
        server.api("topic", 141, (request, base) -> topic(server, request, base, false));
        server.api("topic/games", 142, (request, base) -> topic(server, request, base, true));
        server.api("hotgames", 143, (request, base) -> HomeRoutes.page(
                hotGames(server, base), request.optInt("page", 1), request.optInt("size", 20)));
    }

    /** Page "page" (from 1) of "size" items, and whether more follow. */
    private static JSONObject page(JSONArray all, JSONObject request, String key)
            throws JSONException {
        int size = request.getInt("size");
        int from = (request.getInt("page") - 1) * size;
        JSONArray items = new JSONArray();
        for (int i = Math.max(from, 0); i < all.length() && i < from + size; i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put(key, items).put("hasMore", from + size < all.length());
    }

    private static JSONObject withImage(JSONObject topic, String base) throws JSONException {
        JSONObject copy = new JSONObject(topic.toString());
        copy.remove("games");
        return copy.put("image", base + topic.getString("image"));
    }

    private static Object topics(GameServer server, JSONObject request, String base)
            throws JSONException {
        JSONArray topics = server.data.getJSONArray("topics");
        JSONArray shown = new JSONArray();
        for (int i = 0; i < topics.length(); i++) {
            shown.put(withImage(topics.getJSONObject(i), base));
        }
        return page(shown, request, "topics");
    }

    /** The game hall's hot games. */
    private static JSONArray hotGames(GameServer server, String base) throws JSONException {
        JSONArray ids = server.data.getJSONArray("hotgames");
        JSONArray games = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            games.put(GameServer.game(server.findGame("id", ids.getString(i)), base));
        }
        return games;
    }

    /** The topic with the id, and with a page of its games when they are asked for. */
    private static Object topic(GameServer server, JSONObject request, String base, boolean games)
            throws Exception {
        JSONArray topics = server.data.getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            JSONObject topic = topics.getJSONObject(i);
            if (topic.getString("id").equals(request.getString("id"))) {
                JSONObject answer = withImage(topic, base);
                if (games) {
                    JSONArray list = new JSONArray();
                    JSONArray ids = topic.getJSONArray("games");
                    for (int j = 0; j < ids.length(); j++) {
                        list.put(GameServer.game(server.findGame("id", ids.getString(j)), base));
                    }
                    JSONObject page = page(list, request, "games");
                    answer.put("games", page.get("games")).put("hasMore", page.get("hasMore"));
                }
                return answer;
            }
        }
        throw new GameServer.ApiError(404, "no topic " + request.getString("id"));
    }
}
