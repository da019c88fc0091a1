package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.view.SimpleListView;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDetailGameGuideListActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static GameDetailGameGuideListActivity start(String gameId) {
        return Robolectric.buildActivity(GameDetailGameGuideListActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), GameDetailGameGuideListActivity.class)
                .putExtra("gameid", gameId)).setup().get();
    }

    private static SimpleListView<?> list(GameDetailGameGuideListActivity activity) {
        SimpleListView<?> list = (SimpleListView<?>) activity.findViewById(R.id.lv_game_guide_game_detail);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String footer(SimpleListView<?> list) {
        View text = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.loading_text);
        return text.isShown() ? ((TextView) text).getText().toString() : "";
    }

    @Test
    public void shortListEndsInNoMoreFooterAndGuideOpensItsPage() throws Exception {
        GameDetailGameGuideListActivity activity = start("1002");
        waitFor(() -> activity.guides.size() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        SimpleListView<?> list = list(activity);
        assertEquals("前五十关过关技巧", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("没有更多了", footer(list));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.getUrl() + "/guides/1002-2.html", page.getDataString());
    }

    @Test
    public void longListLoadsMoreAtItsEnd() throws Exception {
        GameDetailGameGuideListActivity activity = start("1001");
        waitFor(() -> activity.guides.size() == 20);
        SimpleListView<?> list = list(activity);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> activity.guides.size() == 22);
        assertEquals("终极boss打法", activity.guides.get(21).title);
        assertEquals("没有更多了", footer(list(activity)));
    }

    @Test
    public void failedLoadRetriesFromTheErrorView() throws Exception {
        AppConfigHolder.getInstance().setServerUrl("http://localhost:1");
        GameDetailGameGuideListActivity activity = start("1003");
        View error = activity.findViewById(R.id.loading_error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        AppConfigHolder.getInstance().setServerUrl(server.getUrl());
        error.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_loading_pb).getVisibility());
        waitFor(() -> activity.guides.size() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }
}
