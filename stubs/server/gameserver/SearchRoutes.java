// Stand-in for the game server's search (part of GameServer): the games whose names or tags
// ("searchtags" in data.json, by game id) hold the keyword.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchRoutes {
    static void register(GameServer server) {
        server.api("search", 80, (request, base) -> search(server.data, request.getString("keyword"), base));
    }

    private static JSONArray search(JSONObject data, String keyword, String base) throws JSONException {
        String key = keyword.trim().toLowerCase();
        JSONObject tags = data.getJSONObject("searchtags");
        JSONArray games = data.getJSONArray("games");
        JSONArray found = new JSONArray();
        for (int i = 0; i < games.length() && !key.isEmpty(); i++) {
            JSONObject game = games.getJSONObject(i);
            String words = game.getString("name") + "\n" + tags.optJSONArray(game.getString("id")).join("\n");
            if (words.toLowerCase().contains(key)) {
                found.put(GameServer.game(game, base));
            }
        }
        return found;
    }
}
