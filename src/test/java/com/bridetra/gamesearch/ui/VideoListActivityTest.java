package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.view.pull.PullToRefreshListView;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listFillsPagesToTheEndRefreshesAndPlays() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
        ListView list = pull.j();
        assertEquals("精彩视频", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        // Ten fit on the screen, so the last one shows and the next page (four) follows, then
        // the empty third page ends the list.
        waitFor(() -> layout(list) && !activity.hasMoreData);
        assertEquals(14, count(list));
        assertEquals("没有更多了", ((TextView) list.findViewById(R.id.home_footer_tip)).getText().toString());
        assertEquals("星海远征 首支预告片", title(list, 0));

        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 40);
        touch(pull, MotionEvent.ACTION_MOVE, 400);
        touch(pull, MotionEvent.ACTION_UP, 400);
        waitFor(() -> count(list) == 10);
        assertEquals(View.VISIBLE, pull.getVisibility());

        layout(list);
        list.getChildAt(2).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayFullActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.getUrl() + "/videos/v03.mp4", play.getStringExtra("url"));
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static boolean layout(ListView list) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return true;
    }

    private static String title(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.video_item_title)).getText().toString();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }
}
