/*
 * Checks that GameGuideApi answers reach callbacks on the main thread. Hot keywords are parsed
 * into a KeywordSource, kept in AppState and rotated by HotKeywordManager, while HTTP errors and
 * an unreachable server arrive as error codes. Every answer lands in answers, with an error
 * recorded as taskType/what/status.
 */
package com.bridetra.gamesearch.tools;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bridetra.gamesearch.app.AppState;
import com.bridetra.gamesearch.mode.HotKeywordManager;
import com.bridetra.gamesearch.mode.KeywordSource;
import com.bridetra.gamesearch.response.BaseResponse;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameGuideApiTest {
    private GameServer server;
    private final List<Object> answers = new ArrayList<>();
    private final GameGuideApi.VideoListCallback callback = new GameGuideApi.VideoListCallback() {
        @Override
        public void onSuccess(BaseResponse response) {
            // Each callback asserts that it runs on the main looper, not on a network thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answers.add(response);
        }

        @Override
        public void onError(int taskType, int what, int status, String info) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answers.add(taskType + "/" + what + "/" + status);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Cleared so that the empty-keyword check, and the null check after a failure, start from
        // no source.
        AppState.hotKeywordSource = null;
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hotKeywordsArriveOnTheMainThreadAndRotate() throws Exception {
        assertEquals("", HotKeywordManager.getInstance().getNextKeyword());
        RequestManager.getInstance().sendRequest(RequestManager.REQUEST_HOT_KEYWORDS, callback);
        waitFor(() -> !answers.isEmpty());

        KeywordSource source = (KeywordSource) answers.get(0);
        assertEquals(String.valueOf(RequestManager.REQUEST_HOT_KEYWORDS), source.getCode());
        assertSame(source, AppState.hotKeywordSource);
        List<String> keywords = source.getKeywords();
        assertEquals(12, keywords.size());
        String first = HotKeywordManager.getInstance().getNextKeyword();
        // The rotation's starting point is not fixed, so it is found from the first keyword. The
        // next twelve calls must follow the list and wrap; with start 11, for example, the next is
        // index 0 and the twelfth is index 11 again.
        int start = keywords.indexOf(first);
        for (int i = 1; i <= keywords.size(); i++) {
            assertEquals(keywords.get((start + i) % keywords.size()),
                    HotKeywordManager.getInstance().getNextKeyword());
        }
    }

    @Test
    public void errorAnswersAndUnreachableServerReachTheErrorForm() throws Exception {
        // Request type 7 for an unknown kind: the server answers 404, which is reported with
        // ERROR_HTTP and that status.
        GameGuideApi.getInstance().request(7, "no-such-kind", null, BaseResponse.class, callback);
        waitFor(() -> answers.size() == 1);
        assertEquals("7/" + GameGuideApi.ERROR_HTTP + "/404", answers.get(0));

        server.stop();
        // With the server stopped the request cannot connect, so it reports ERROR_NETWORK with
        // status 0 and no keyword source is stored.
        RequestManager.getInstance().sendRequest(RequestManager.REQUEST_HOT_KEYWORDS, callback);
        waitFor(() -> answers.size() == 2);
        assertEquals(RequestManager.REQUEST_HOT_KEYWORDS + "/" + GameGuideApi.ERROR_NETWORK + "/0", answers.get(1));
        assertTrue(AppState.hotKeywordSource == null);
    }
}
