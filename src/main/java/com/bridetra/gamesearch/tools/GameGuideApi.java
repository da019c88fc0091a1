package com.bridetra.gamesearch.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.data.GameGuideSource;
import com.bridetra.gamesearch.data.LotteryInfo;
import com.bridetra.gamesearch.data.LotteryResult;
import com.bridetra.gamesearch.mode.SearchResultMode;
import com.bridetra.gamesearch.response.AppListResponse;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.BaseResult;
import com.bridetra.gamesearch.response.GameBookResponse;
import com.bridetra.gamesearch.response.GameDetailResponse;
import com.bridetra.gamesearch.response.GameListResponse;
import com.bridetra.gamesearch.response.HallData;
import com.bridetra.gamesearch.response.LoginResponse;
import com.bridetra.gamesearch.response.SquareListResponse;
import com.bridetra.gamesearch.response.UpdateResponse;
import com.bridetra.gamesearch.response.VideoListResponse;
import com.bridetra.gamesearch.ui.gametopic.TopicList;
import com.bridetra.gamesearch.ui.topicdetail.TopicDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The game server's requests. Each one posts its parameters as JSON to the server path of its
 * kind on a background thread and answers on the main thread.
 */
public class GameGuideApi {
    /** The bundle key under which a RequestListener finds its Parcelable answer. */
    public static final String RESULT_BUNDLE_KEY_INFO = "result_info";

    /** The installed games that have a newer version. */
    public static final int REQUEST_UPDATES = 51;

    /** Second argument of onError: the server could not be reached. */
    public static final int ERROR_NETWORK = 1;
    /** Second argument of onError: the server answered an error status (the third argument). */
    public static final int ERROR_HTTP = 2;
    /** Second argument of onError: the answer could not be read. */
    public static final int ERROR_DATA = 3;

    /**
     * The answer of a request. Its callers take different forms of it, so each form has an empty
     * default, and each request calls the form that its callers implement.
     */
    public interface VideoListCallback {
        /**
         * Called on the main thread with a response of the type passed to request; the default
         * ignores it.
         */
        default void onSuccess(BaseResponse response) {
        }

        /**
         * taskType is the request kind, what one of ERROR_*, status the HTTP status or 0, info the
         * body or exception message.
         */
        default void onError(int taskType, int what, int status, String info) {
        }

        /**
         * request calls only onSuccess and onError; the other forms are called only by code that
         * wraps them, as requestVideoList does with onVideoListLoaded.
         */
        default void onRequestSuccess(BaseResult data) {
        }

        default void onRequestError(int key, int errorCode, int httpCode, String info) {
        }

        default void onDataLoaded(BaseResponse response) {
        }

        default void onVideoListLoaded(List videos) {
        }

        default void onLoadSuccess(BaseResult result) {
        }
    }

    /** The answer of a request whose content comes as a Parcelable under RESULT_BUNDLE_KEY_INFO. */
    public interface RequestListener {
        void onResult(boolean success, Bundle bundle);
    }

    /**
     * One shared instance, so all requests share one pool.
     */
    private static final GameGuideApi INSTANCE = new GameGuideApi();

    /**
     * Cached pool: each request that finds no idle thread starts a new one, with no upper bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "GameGuideApi");
            // Daemon threads do not keep the JVM alive for an unfinished request.
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Counts requests from 1; nothing here uses the ids to cancel or match answers.
     */
    private final AtomicInteger lastRequestId = new AtomicInteger();

    public static GameGuideApi getInstance() {
        return INSTANCE;
    }

    /**
     * Posts params to the server path and reads the answer into a new responseType; success
     * calls onSuccess, failure onError(kind, ERROR_*, HTTP status or 0, message). Returns the
     * request's id.
     */
    public int request(final int kind, String path, final JSONObject params,
            final Class<? extends BaseResponse> responseType, final VideoListCallback callback) {
        // Built on the caller's thread, so a later change of the server url leaves this request
        // alone.
        final String url = AppConfigHolder.getInstance().getServerUrl() + "/" + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Until a status arrives, a failure is ERROR_NETWORK with status 0, e.g. a connect
                // timeout gives (kind, 1, 0, message).
                int status = 0;
                int what = ERROR_NETWORK;
                String info;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // 10 s to connect and 10 s per read; a slowly arriving body can take longer in
                    // all.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    // Null params are sent as an empty object.
                    out.write((params == null ? "{}" : params.toString()).getBytes("UTF-8"));
                    out.close();
                    status = connection.getResponseCode();
                    // Only 200 is success; any other status, 2xx and 3xx included, is ERROR_HTTP.
                    // ERROR_DATA is set beforehand so that a failing parse below reports it.
                    what = status == HttpURLConnection.HTTP_OK ? ERROR_DATA : ERROR_HTTP;
                    // Statuses from 400 up read the error stream, which may be null; readAll then
                    // gives an empty string.
                    info = readAll(status < 400 ? connection.getInputStream()
                            : connection.getErrorStream());
                    connection.disconnect();
                    if (what == ERROR_DATA) {
                        // responseType needs an accessible no-argument constructor; otherwise this
                        // throws and ERROR_DATA is reported.
                        BaseResponse response = responseType.newInstance();
                        response.parse(new JSONObject(info));
                        // Success posts and returns, so fail is never reached for the same
                        // request.
                        answer(callback, response);
                        return;
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text null.
                    info = String.valueOf(e.getMessage());
                }
                fail(callback, kind, what, status, info);
            }
        });
        // The id is returned at once, before the request has run.
        return lastRequestId.incrementAndGet();
    }

    /** Sends the installed packages' version codes; the answer is an UpdateResponse. */
    public int requestUpdates(Map<String, Integer> installed, VideoListCallback callback) {
        // An empty map sends an empty packages array.
        JSONArray packages = new JSONArray();
        try {
            for (Map.Entry<String, Integer> entry : installed.entrySet()) {
                packages.put(new JSONObject().put("packageName", entry.getKey())
                        .put("versionCode", entry.getValue()));
            }
            return request(REQUEST_UPDATES, "updates", new JSONObject().put("packages", packages),
                    UpdateResponse.class, callback);
        } catch (JSONException e) {
            // Wrapped so that callers need not catch JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    private static void answer(final VideoListCallback callback, final BaseResponse response) {
        // Posted to the main looper, so callbacks run on the main thread in posting order, after
        // the request method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    private static void fail(final VideoListCallback callback, final int kind, final int what,
            final int status, final String info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(kind, what, status, info);
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops at the end of the stream; a null stream reads as nothing.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        if (in != null) {
            in.close();
        }
        // Decoded as UTF-8, whatever charset the answer declares.
        return bytes.toString("UTF-8");
    }

    /** A search: the games whose names or tags hold the text. */
    public static final int REQUEST_SEARCH = 80;

    /** Searches the games for the text; the answer is a SearchResultMode. */
    public int requestSearch(String text, VideoListCallback callback) {
        try {
            // The answer is parsed into SearchResultMode, so that type must extend BaseResponse.
            return request(REQUEST_SEARCH, "search", new JSONObject().put("keyword", text),
                    SearchResultMode.class, callback);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The game categories with their games. */
    public static final int REQUEST_CATEGORIES = 60;

    /** The categories with their games; the answer is a GameListResponse. */
    public int requestCategories(VideoListCallback callback) {
        return request(REQUEST_CATEGORIES, "categories", null,
                GameListResponse.class, callback);
    }

    /** The square's items of a kind (0 appraisals, 1 activities, 2 gifts, 3 information, 4 topics). */
    public static final int REQUEST_SQUARE = 61;

    /** One page (from 1) of the square's items of a kind, only the game's when gameId is set. */
    public int requestSquareItems(int kind, String gameId, int page, int size,
            VideoListCallback callback) {
        try {
            // putOpt leaves gameId out when it is null.
            return request(REQUEST_SQUARE, "square", new JSONObject().put("kind", kind)
                    .putOpt("gameId", gameId).put("page", page).put("size", size),
                    SquareListResponse.class, callback);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A lottery's rewards, games, rules, share text and the user's chances. */
    public static final int REQUEST_LOTTERY_INFO = 1301;
    /** One draw of a lottery for the user. */
    public static final int REQUEST_LOTTERY_DRAW = 1302;

    /** The answer is a LotteryInfo. */
    public int requestLotteryInfo(String lotteryId, RequestListener listener) {
        return request(REQUEST_LOTTERY_INFO, "lottery/info", lotteryParams(lotteryId),
                LotteryInfo.class, bundleAnswer(listener));
    }

    /** The answer is a LotteryResult; it succeeds only when the draw won a reward. */
    public int requestLotteryDraw(String lotteryId, RequestListener listener) {
        return request(REQUEST_LOTTERY_DRAW, "lottery/draw", lotteryParams(lotteryId),
                LotteryResult.class, bundleAnswer(listener));
    }

    private static JSONObject lotteryParams(String lotteryId) {
        try {
            // The user id is read when the request is made.
            return new JSONObject().put("lotteryId", lotteryId)
                    .put("userId", AppConfigHolder.getInstance().getUserId());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Hands the Parcelable answer on under RESULT_BUNDLE_KEY_INFO; a failure has no bundle. */
    private static VideoListCallback bundleAnswer(final RequestListener listener) {
        return new VideoListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                Bundle bundle = new Bundle();
                // The cast needs a Parcelable response type; a type that is not one throws
                // ClassCastException on the main thread.
                bundle.putParcelable(RESULT_BUNDLE_KEY_INFO, (Parcelable) response);
                // A LotteryResult without a reward reports false yet still carries the bundle;
                // every other answer reports true.
                listener.onResult(!(response instanceof LotteryResult)
                        || ((LotteryResult) response).hasReward(), bundle);
            }

            @Override
            public void onError(int taskType, int what, int status, String info) {
                // The bundle is null on failure, so listeners must check success before reading
                // it.
                listener.onResult(false, null);
            }
        };
    }

    /** A game's page, its guides, its booking page (code 1502), its booking and its videos. */
    public static final int REQUEST_GAME_DETAIL = 1500;
    public static final int REQUEST_GAME_GUIDES = 1501;
    public static final int REQUEST_BOOK_DETAIL = 1502;
    public static final int REQUEST_BOOK_GAME = 1503;
    public static final int REQUEST_VIDEO_LIST = 1504;

    /** Request parameters from name, value pairs; null values are left out. */
    private static JSONObject params(Object... pairs) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                // pairs alternate a String name and a value; an odd count throws
                // ArrayIndexOutOfBoundsException, and a name that is not a String throws
                // ClassCastException.
                params.putOpt((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return params;
    }

    /** The game as this user sees it (a GameDetailResponse). */
    public void requestGameDetail(String gameId, VideoListCallback callback) {
        // The request id is dropped; these game methods return nothing.
        request(REQUEST_GAME_DETAIL, "gamedetail", params("gameId", gameId, "userId",
                AppConfigHolder.getInstance().getUserId()), GameDetailResponse.class, callback);
    }

    /** The game's booking page for this user (a GameBookResponse). */
    public void getGameBookDetail(String gameId, VideoListCallback callback) {
        request(REQUEST_BOOK_DETAIL, "bookdetail", params("gameId", gameId, "userId",
                AppConfigHolder.getInstance().getUserId()), GameBookResponse.class, callback);
    }

    /** Books a game not yet released for this user. */
    public void bookGame(String gameId, VideoListCallback callback) {
        request(REQUEST_BOOK_GAME, "book", params("gameId", gameId, "userId",
                AppConfigHolder.getInstance().getUserId()), BaseResponse.class, callback);
    }

    /** A page (from 0) of the game's guides (a GameGuideSource); the server uses no filters. */
    public void requestGameGuides(String gameId, String userId, String token, String filter1,
            String filter2, String filter3, int pageIndex, int pageSize, VideoListCallback callback) {
        // pageIndex counts from 0 and the server from 1, so index 0 asks for page 1. The filters
        // are not sent.
        request(REQUEST_GAME_GUIDES, "guides", params("gameId", gameId, "userId", userId,
                "token", token, "page", pageIndex + 1, "pageSize", pageSize), GameGuideSource.class,
                callback);
    }

    /** A page (from 1) of the game's videos, or of all with no id; null on failure. */
    public void requestVideoList(String gameId, int page, int pageSize, final VideoListCallback callback) {
        request(REQUEST_VIDEO_LIST, "videos", params("gameId", gameId, "page", page, "pageSize",
                pageSize), VideoListResponse.class, new VideoListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The cast holds, as the answer was parsed as a VideoListResponse.
                callback.onVideoListLoaded(((VideoListResponse) response).getVideos());
            }

            @Override
            public void onError(int taskType, int what, int status, String info) {
                // Null, not an empty list, tells a failure apart from a page with no videos.
                callback.onVideoListLoaded(null);
            }
        });
    }

    /** Signing in at the game server with the sign-in service's account. */
    public static final int REQUEST_LOGIN = 1701;
    /** Giving the server's account the sign-in name. */
    public static final int REQUEST_BIND = 1702;

    /** Logs the signed-in name in; the answer is a LoginResponse. */
    public int login(String name, String session, VideoListCallback callback) {
        try {
            return request(REQUEST_LOGIN, "login",
                    new JSONObject().put("name", name).put("session", session),
                    LoginResponse.class, callback);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Binds the name to the server's account uid (signed in with token); answers a LoginResponse. */
    public int bindAccount(String uid, String token, String name, VideoListCallback callback) {
        try {
            return request(REQUEST_BIND, "bind", new JSONObject().put("uid", uid)
                    .put("token", token).put("name", name), LoginResponse.class, callback);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A page of topics; the answer is a TopicList. */
    public int fetchTopics(VideoListCallback callback, int page, int size) {
        try {
            // Kinds 140, 141 and 142 have no constant; onError reports these numbers.
            return request(140, "topics", new JSONObject().put("page", page).put("size", size),
                    TopicList.class, callback);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A topic without its games; the answer is a TopicDetail. */
    public int requestTopic(VideoListCallback callback, String topicId) {
        try {
            return request(141, "topic", new JSONObject().put("id", topicId), TopicDetail.class,
                    callback);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A topic with a page of its games; the answer is a TopicDetail. */
    public int requestTopicGames(VideoListCallback callback, String topicId, int page, int size) {
        try {
            return request(142, "topic/games", new JSONObject().put("id", topicId)
                    .put("page", page).put("size", size), TopicDetail.class, callback);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The game hall's hot games, a list like those of requestGameList. */
    public static final int REQUEST_HOT_GAMES = 143;

    /** The hall of the home tab, and the game lists of its sections. */
    public static final int REQUEST_HALL = 1401;
    public static final int REQUEST_NEW_GAMES = 1402;
    public static final int REQUEST_MUST_PLAY = 1403;
    public static final int REQUEST_RECOMMENDED = 1404;

    /** The hall's banners, activities and games; the answer is a HallData. */
    public int requestHallData(VideoListCallback callback) {
        return request(REQUEST_HALL, "hall", null, HallData.class, callback);
    }

    /** A page (from 1) of a game list at the server path; the answer is an AppListResponse. */
    public int requestGameList(int kind, String path, int page, int size,
            VideoListCallback callback) {
        try {
            // kind is only echoed back to onError; the path chooses the list.
            return request(kind, path, new JSONObject().put("page", page).put("size", size),
                    AppListResponse.class, callback);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
