package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridetra.gamesearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayFullActivityTest {
    private static final String URL = "http://localhost:8360/videos/v01.mp4";

    private VideoPlayFullActivity start(String url) {
        return Robolectric.buildActivity(VideoPlayFullActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), VideoPlayFullActivity.class).putExtra("url", url))
                .setup().get();
    }

    @Test
    public void playsPausesAndTogglesControls() throws Exception {
        VideoPlayFullActivity activity = start(URL);
        ShadowVideoView video = shadowOf(activity.videoView);
        assertEquals(URL, video.getVideoURIString());
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        waitFor(() -> activity.controlsPopup.isShowing());

        video.setDuration(95000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertEquals("01:35", activity.durationView.getText().toString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        activity.progressBar.setProgress(61000);
        assertEquals("01:01", activity.playedTimeView.getText().toString());

        activity.playPauseButton.performClick();
        waitFor(() -> activity.state == VideoPlayFullActivity.PlaybackState.PAUSE);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        activity.playPauseButton.performClick();
        assertEquals(VideoPlayFullActivity.PlaybackState.PAUSE, activity.state);
        Thread.sleep(VideoPlayFullActivity.CLICK_INTERVAL_MS);
        activity.playPauseButton.performClick();
        waitFor(() -> activity.state == VideoPlayFullActivity.PlaybackState.PLAYING);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        assertTrue(activity.controlsVisible);
        tap(activity);
        assertFalse(activity.controlsVisible);
        tap(activity);
        assertTrue(activity.controlsVisible);
    }

    @Test
    public void badUrlShowsErrorAndRetries() throws Exception {
        VideoPlayFullActivity activity = start("http://localhost:8360/videos/none.mp4");
        ShadowVideoView video = shadowOf(activity.videoView);
        assertTrue(video.getOnErrorListener().onError(null, 1, -1004));
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertEquals("视频播放出错", ShadowToast.getTextOfLatestToast());
        assertEquals(VideoPlayFullActivity.PlaybackState.ERROR, activity.state);

        activity.playPauseButton.performClick();
        assertEquals(VideoPlayFullActivity.PlaybackState.PLAYING, activity.state);
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
    }

    private static void tap(VideoPlayFullActivity activity) {
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }
}
