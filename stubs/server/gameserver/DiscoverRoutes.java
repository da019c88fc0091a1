// Stand-in for the game server's square and account requests: the square's items (data.json
// "square") by kind and game, paged; sign-in and binding, from the users it has seen (data.json
// "users" at the start), kept in memory with their tokens and bound nicknames.
package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class DiscoverRoutes {
    private DiscoverRoutes() {
    }

    static void register(GameServer server) throws Exception {
        server.api("square", 61, (request, base) -> square(server.data, request));
        Map<String, JSONObject> users = new HashMap<>();
        JSONArray known = server.data.getJSONArray("users");
        for (int i = 0; i < known.length(); i++) {
            users.put(known.getJSONObject(i).getString("name"), known.getJSONObject(i));
        }
        server.api("login", 1701, (request, base) -> login(users, request));
        server.api("bind", 1702, (request, base) -> bind(users, request));
    }

    /** The user of the sign-in name, new ones made on first sight, with a new token. */
    private static JSONObject login(Map<String, JSONObject> users, JSONObject request)
            throws Exception {
        synchronized (users) {
            String name = request.getString("name");
            JSONObject user = users.get(name);
            if (user == null) {
                user = new JSONObject().put("name", name).put("uid", String.valueOf(20001 + users.size()))
                        .put("nickname", "").put("source", "passport").put("loginType", 2);
                users.put(name, user);
            }
            return new JSONObject(user.put("token", UUID.randomUUID().toString()).toString());
        }
    }

    /** Gives the user signed in with uid and token the name as nickname. */
    private static JSONObject bind(Map<String, JSONObject> users, JSONObject request)
            throws Exception {
        synchronized (users) {
            for (JSONObject user : users.values()) {
                if (user.getString("uid").equals(request.getString("uid"))
                        && request.getString("token").equals(user.optString("token"))) {
                    user.put("nickname", request.getString("name"));
                    return new JSONObject(user.toString());
                }
            }
            throw new GameServer.ApiError(403, "not signed in");
        }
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
