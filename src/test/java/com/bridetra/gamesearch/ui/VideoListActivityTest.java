/*
 * Robolectric tests for the video list and the full-screen player, against a local game server.
 * The list tests force layout while polling, so pages keep loading until one comes back empty. A
 * pull gesture then reloads only the first page, and recreation keeps a game's filter. The player
 * tests fire the video view's listeners by hand through its shadow. They check loading and
 * duration text, play and pause with a click interval, the orientation toggle, showing and hiding
 * the controls by tap, and the error state with its retry.
 */
package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.start;
import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.touch;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The video list and the full-screen player it opens. */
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

    private static boolean layout(View view) {
        // Returns true so it can sit inside a waitFor condition, laying out the whole window at
        // 480x1600 on each poll.
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return true;
    }

    @Test
    @Config(qualifiers = "w480dp-h1600dp")
    public void listFillsPagesToItsEndRefreshesAndPlays() throws Exception {
        VideoListActivity activity = start(VideoListActivity.class, new Intent());
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // The first ten fit on the screen, so the next page (four) follows, then an empty one.
        waitFor(() -> layout(list) && !activity.hasMoreData);
        // 10 from the first page plus 4 from the second.
        assertEquals(14, activity.adapter.getCount());
        assertEquals("没有更多了", ((TextView) list.findViewById(R.id.home_footer_tip)).getText().toString());

        // A downward drag from y 10 to 400, past what the pull view needs to refresh; refreshing
        // keeps only the first page, so the count drops back to 10.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 40);
        touch(pull, MotionEvent.ACTION_MOVE, 400);
        touch(pull, MotionEvent.ACTION_UP, 400);
        waitFor(() -> activity.adapter.getCount() == 10);

        layout(list);
        // The third row plays video "1001-3".
        list.getChildAt(2).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayFullActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.getUrl() + "/videos/1001-3.mp4", play.getStringExtra("url"));
    }

    @Test
    public void aRecreatedGameListShowsThatGamesVideos() throws Exception {
        // Recreated with "gameid" 1002, the list still shows only that game's 2 videos.
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class,
                new Intent().putExtra("gameid", "1002")).setup().recreate().get();
        waitFor(() -> activity.adapter.getCount() > 0);
        assertEquals(2, activity.adapter.getCount());
    }

    private static VideoPlayFullActivity play(String url) {
        return start(VideoPlayFullActivity.class, new Intent().putExtra("url", url));
    }

    private static void tap(VideoPlayFullActivity activity) {
        // A down and an up 50 ms apart at one point, sent straight to the activity.
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** The height the controls' popup window is laid out at. */
    private static int controlsHeight(VideoPlayFullActivity activity) {
        // Runs pending main-thread work so the popup's layout is current before its height is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.controlsPopup.getContentView().getRootView().getHeight();
    }

    @Test
    public void playerPlaysPausesAndTogglesItsControls() throws Exception {
        VideoPlayFullActivity activity = play(server.getUrl() + "/videos/1001-1.mp4");
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        waitFor(() -> activity.controlsPopup.isShowing());
        assertTrue(controlsHeight(activity) > 0);
        // 95000 ms is 95 s, shown as "01:35"; once prepared, the loading layout hides.
        video.setDuration(95000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertEquals("01:35", activity.durationView.getText().toString());
        // 61000 ms gives "01:01" as the played time.
        activity.progressBar.setProgress(61000);
        assertEquals("01:01", activity.playedTimeView.getText().toString());

        activity.playPauseButton.performClick();
        waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.PAUSE);
        activity.playPauseButton.performClick(); // too soon: ignored
        // Waiting CLICK_INTERVAL_MS lets the next click through, which resumes playback.
        Thread.sleep(VideoPlayFullActivity.CLICK_INTERVAL_MS);
        activity.playPauseButton.performClick();
        waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.START);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // the manifest's
        // From landscape the full-screen menu switches to portrait.
        activity.controlsPopup.getContentView().findViewById(R.id.video_fullscreen_state_menu).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        // One tap hides the controls and lays their popup out at height 0; the next shows them
        // again.
        tap(activity);
        assertFalse(activity.controlsVisible);
        assertEquals(0, controlsHeight(activity));
        tap(activity);
        assertTrue(activity.controlsVisible);
        assertTrue(controlsHeight(activity) > 0);
    }

    @Test
    public void badUrlShowsTheErrorStateAndRetries() {
        VideoPlayFullActivity activity = play(server.getUrl() + "/videos/none.mp4");
        // What the media player reports for an address it cannot play.
        assertTrue(shadowOf(activity.videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertEquals("视频播放出错", ShadowToast.getTextOfLatestToast());
        assertEquals(VideoPlayFullActivity.PlaybackState.ERROR, activity.state);
        // Play from the error state tries again, which shows the loading layout while PLAYING.
        activity.playPauseButton.performClick();
        assertEquals(VideoPlayFullActivity.PlaybackState.PLAYING, activity.state);
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
    }
}
