// Stand-in for the game server's lottery requests (part of the game server stand-in, GameServer):
// each lottery of data.json with its rewards and their odds, games, rules and share text, and
// each user's remaining chances, which every draw lowers.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

final class LotteryRoutes {
    private final GameServer server;
    /** Chances left, by lottery id and user id; a user not yet here has the lottery's "chances". */
    private final Map<String, Integer> chances = new HashMap<>();
    private final Random random = new Random();

    private LotteryRoutes(GameServer server) {
        this.server = server;
    }

    static void register(GameServer server) {
        LotteryRoutes routes = new LotteryRoutes(server);
        server.api("lottery/info", 1301, routes::info);
        server.api("lottery/draw", 1302, routes::draw);
    }

    private JSONObject lottery(JSONObject request) throws Exception {
        JSONArray lotteries = server.data.getJSONArray("lotteries");
        for (int i = 0; i < lotteries.length(); i++) {
            if (lotteries.getJSONObject(i).getString("id").equals(request.optString("lotteryId"))) {
                return lotteries.getJSONObject(i);
            }
        }
        throw new GameServer.ApiError(404, "没有这个抽奖活动");
    }

    private static String user(JSONObject lottery, JSONObject request) throws JSONException {
        return lottery.getString("id") + "/" + request.optString("userId");
    }

    private synchronized int chancesLeft(JSONObject lottery, JSONObject request)
            throws JSONException {
        Integer left = chances.get(user(lottery, request));
        return left != null ? left : lottery.getInt("chances");
    }

    /** A reward as the app sees it: its name and an absolute picture url; no odds. */
    private static JSONObject reward(JSONObject reward, String base) throws JSONException {
        return new JSONObject().put("name", reward.getString("name"))
                .put("icon", base + reward.getString("icon"));
    }

    private Object info(JSONObject request, String base) throws Exception {
        JSONObject lottery = lottery(request);
        JSONArray rewards = new JSONArray();
        for (int i = 0; i < lottery.getJSONArray("rewards").length(); i++) {
            rewards.put(reward(lottery.getJSONArray("rewards").getJSONObject(i), base));
        }
        JSONArray games = new JSONArray();
        for (int i = 0; i < lottery.getJSONArray("games").length(); i++) {
            games.put(GameServer.game(
                    server.findGame("id", lottery.getJSONArray("games").getString(i)), base));
        }
        return new JSONObject().put("banner", base + lottery.getString("banner"))
                .put("share", lottery.getString("share"))
                .put("summary", lottery.getString("summary"))
                .put("lotteryCount", String.valueOf(chancesLeft(lottery, request)))
                .put("rewards", rewards).put("games", games);
    }

    /**
     * Uses one of the user's chances and picks the outcome: each reward wins with its "odds" in
     * percent, the rest of 100 wins nothing. With no chance left nothing is drawn.
     */
    private synchronized Object draw(JSONObject request, String base) throws Exception {
        JSONObject lottery = lottery(request);
        int left = chancesLeft(lottery, request);
        if (left <= 0) {
            return new JSONObject().put("message", "您的抽奖机会已用完");
        }
        chances.put(user(lottery, request), left - 1);
        JSONObject answer = new JSONObject();
        JSONArray rewards = lottery.getJSONArray("rewards");
        int roll = random.nextInt(100);
        for (int i = 0; i < rewards.length(); i++) {
            roll -= rewards.getJSONObject(i).getInt("odds");
            if (roll < 0) {
                JSONObject reward = rewards.getJSONObject(i);
                return answer.put("reward", reward(reward, base)).put("message",
                        "恭喜您抽中了" + reward.getString("name") + "！请留下手机号码以便领奖");
            }
        }
        return answer.put("message", "很遗憾，这次没有抽中奖品，再接再厉");
    }
}
