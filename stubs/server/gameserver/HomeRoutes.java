// Stand-in for the game server's home requests (part of GameServer): the hall with its banners,
// activities and games, and the paged game lists of the home sections, all from data.json.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeRoutes {
    static void register(GameServer server) {
        server.api("hall", 1401, (request, base) -> hall(server, base));
        for (String[] list : new String[][] {{"newgames", "1402"}, {"mustplay", "1403"},
                {"recommended", "1404"}}) {
            server.api(list[0], Integer.parseInt(list[1]), (request, base) -> page(
                    games(server, server.data.getJSONArray(list[0]), base),
                    request.optInt("page", 1), request.optInt("size", 20)));
        }
    }

    /** The hall of data.json with absolute picture urls and whole games. */
    private static JSONObject hall(GameServer server, String base) throws JSONException {
        JSONObject hall = server.data.getJSONObject("hall");
        return new JSONObject().put("banners", items(hall.getJSONArray("banners"), base))
                .put("activities", items(hall.getJSONArray("activities"), base))
                .put("apps", games(server, hall.getJSONArray("apps"), base));
    }

    private static JSONArray items(JSONArray items, String base) throws JSONException {
        JSONArray copies = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject copy = new JSONObject(items.getJSONObject(i).toString());
            if (copy.has("background")) {
                copy.put("background", base + copy.getString("background"));
            }
            JSONArray icons = copy.optJSONArray("icons");
            for (int j = 0; icons != null && j < icons.length(); j++) {
                icons.put(j, base + icons.getString(j));
            }
            copies.put(copy);
        }
        return copies;
    }

    private static JSONArray games(GameServer server, JSONArray ids, String base)
            throws JSONException {
        JSONArray games = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            games.put(GameServer.game(server.findGame("id", ids.getString(i)), base));
        }
        return games;
    }

    /** Page page (from 1) of size items. */
    static JSONArray page(JSONArray all, int page, int size) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.length(), page * size); i++) {
            items.put(all.get(i));
        }
        return items;
    }
}
