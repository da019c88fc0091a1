// Stand-in for the game server's categories (part of the GameServer stand-in): the categories of
// data.json, each with its games in full.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CategoryRoutes {
    static void register(GameServer server) {
        server.api("categories", 60, (request, base) -> categories(server, base));
    }

    private static JSONArray categories(GameServer server, String base) throws JSONException {
        JSONArray categories = server.data.getJSONArray("categories");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = new JSONObject(categories.getJSONObject(i).toString());
            category.put("icon", base + category.getString("icon"));
            JSONArray ids = category.getJSONArray("games");
            JSONArray games = new JSONArray();
            for (int j = 0; j < ids.length(); j++) {
                games.put(GameServer.game(server.findGame("id", ids.getString(j)), base));
            }
            answer.put(category.put("games", games));
        }
        return answer;
    }
}
