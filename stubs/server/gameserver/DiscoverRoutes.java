// Stand-in for the game server's square requests: the square's items (data.json "square") by
// kind and game, paged.
package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

final class DiscoverRoutes {
    private DiscoverRoutes() {
    }

    static void register(GameServer server) {
        server.api("square", 61, (request, base) -> square(server.data, request));
    }

    /** Page "page" (from 1) of "size" items of the kind, only the game's when "gameId" is set. */
    private static JSONObject square(JSONObject data, JSONObject request) throws Exception {
        JSONArray all = data.getJSONArray("square");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.getInt("kind") == request.getInt("kind") && (!request.has("gameId")
                    || request.getString("gameId").equals(item.optString("gameId")))) {
                matching.put(item);
            }
        }
        int size = request.getInt("size");
        int from = (request.getInt("page") - 1) * size;
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(from + size, matching.length()); i++) {
            items.put(matching.get(i));
        }
        return new JSONObject().put("total", matching.length()).put("items", items);
    }
}
