/*
 * Plays one video, taken from the url intent extra, in a full-screen VideoView that keeps the
 * screen on, with its control bar hosted in a PopupWindow. The state field (PLAYING, PAUSE or
 * ERROR) decides what the play/pause button does, while message codes 1, 2 and 3 sent to the
 * shared handler carry the deferred work, code 1 being the delayed hide set by scheduleHide. The
 * prepared, completion, seek bar and gesture listeners are separate classes that each receive this
 * activity. onCreate must set up the window before the content view, and find the views before
 * binding listeners and starting playback.
 */
package com.bridetra.gamesearch.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.tools.NetworkStateUtils;
import com.bridetra.gamesearch.tools.LogUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 全屏播放的视频播放器，
 *
 */
@NBSInstrumented
public class VideoPlayFullActivity extends Activity implements MediaPlayer.OnErrorListener, View.OnClickListener {

    /**
     * Hosts controlsView; hiding shrinks it to zero height instead of dismissing it.
     */
    PopupWindow controlsPopup = null;
    private int screenHeight;
    int screenWidth;
    private View controlsView = null;
    /**
     * 暂停时暂存的位置，
     */
    private int savedPosition;
    long touchDownTime;
    long touchStartPosition;
    long touchLastTime;
    /**
     * 时间显示
     */
    TextView playedTimeView = null;
    /**
     * 进度条
     */
    SeekBar progressBar = null;
    ImageView playPauseButton;

    /**
     * Controls是否显示
     */
    boolean controlsVisible = true;
    VideoView videoView;
    private GestureDetector gestureDetector = null;
    View loadingLayout;

    int pendingSeekPosition;
    /**
     * Shared by click, lifecycle and configuration code; removeHideMessage and scheduleHide act on
     * code 1 only.
     */
    Handler handler = new MyHandler(this);
    private String videoUrl;
    private ImageView fullscreenButton;
    TextView durationView = null;
    enum PlaybackState {
        PLAYING, PAUSE, ERROR
    }

    /**
     * Starts as PLAYING because onCreate begins playback at once.
     */
    PlaybackState state = PlaybackState.PLAYING;
    /**
     * Minimum gap in milliseconds between accepted play/pause taps.
     */
    static long CLICK_INTERVAL_MS = 800;// 毫秒
    // 记录上次点击时间
    private long lastClickTime;

    /**
     * 设置横屏，竖屏
     *
     * @param orientation
     */
    final void setOrientation(int orientation) {
        // Each orientation also sets its own background on the fullscreen button, so the icon
        // follows the requested orientation.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            fullscreenButton.setBackgroundResource(R.drawable.video_full_screen_selector);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            fullscreenButton.setBackgroundResource(R.drawable.video_default_screen_selector);
        }
    }

    private void bindListeners() {
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnErrorListener(this);// 错误监听

        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        progressBar.setOnSeekBarChangeListener(new VideoSeekBarChangeListener(this));
        gestureDetector = new GestureDetector(new VideoGestureListener(this));
    }

    private void updateScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }

    private void setupWindow() {
        // requestWindowFeature must come before setContentView or the platform throws, which is
        // why onCreate calls this method first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    final void startPlayback() {
        // Without a url or a view nothing starts and state keeps its old value.
        if (videoUrl == null || videoView == null) {
            return;
        }
        videoView.setVideoURI(Uri.parse(videoUrl));
        playPauseButton.setBackgroundResource(R.drawable.video_pause_state_menu_selector);
        // The loading overlay stays up until other code hides it; onError hides it on failure.
        loadingLayout.setVisibility(View.VISIBLE);
        state = PlaybackState.PLAYING;
    }

    private void findViews() {
        // The controls live in controlsView, not the activity layout, so they are looked up there;
        // only the loading overlay comes from the content view.
        progressBar = (SeekBar) controlsView.findViewById(R.id.seekbar);
        playedTimeView = (TextView) controlsView.findViewById(R.id.has_played);
        durationView = (TextView) controlsView.findViewById(R.id.duration);
        playPauseButton = (ImageView) controlsView.findViewById(R.id.video_going_state_menu);
        playPauseButton.setOnClickListener(this);

        fullscreenButton = (ImageView) controlsView.findViewById(R.id.video_fullscreen_state_menu);
        fullscreenButton.setOnClickListener(this);
        loadingLayout = findViewById(R.id.video_player_loading_layout);
    }


    /**
     * 切换横竖屏
     */
    private void toggleOrientation() {
        // When the requested orientation is neither sensor landscape nor sensor portrait, for
        // example before setOrientation has ever run, the tap does nothing.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    final void removeHideMessage() {
        handler.removeMessages(1);
    }

    final void scheduleHide() {
        // Code 1 is handled after 3000 ms; callers drop any pending one first, as onClick and
        // onConfigurationChanged do.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    final void hideControls() {
        if (controlsPopup.isShowing()) {
            // Collapses the popup to zero height at the top-left instead of dismissing it, so
            // showControls can later resize the same popup.
            controlsPopup.update(0, 0, screenWidth, 0);
            controlsVisible = false;
        }
    }

    final void showControls() {
        // Measures at exactly the screen width with free height, so the popup spans the screen and
        // is just as tall as the controls need.
        controlsView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        controlsPopup.update(0, 0, screenWidth, controlsView.getMeasuredHeight());
        controlsVisible = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_going_state_menu:
                long currentTimeMillis = System.currentTimeMillis();
                // Taps closer than 800 ms to the last accepted tap are dropped: with the last
                // accepted at 10000, a tap at 10500 is ignored and one at 10800 is accepted; the
                // ignored tap does not move lastClickTime.
                if (currentTimeMillis - lastClickTime >= CLICK_INTERVAL_MS) {
                    lastClickTime = currentTimeMillis;
                    removeHideMessage();
                    // In PAUSE the hide is rescheduled and code 2 sent; in PLAYING only code 3 is
                    // sent, so no hide is scheduled; in ERROR the video is loaded again from the
                    // url.
                    if (state == PlaybackState.PAUSE) {
                        scheduleHide();
                        handler.sendEmptyMessage(2);
                    } else if (state == PlaybackState.PLAYING) {
                        handler.sendEmptyMessage(3);
                    } else if (state == PlaybackState.ERROR) {
                        startPlayback();
                    }
                }
                break;
            case R.id.video_fullscreen_state_menu:
                toggleOrientation();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The size is refreshed first so showControls measures against the new width.
        this.updateScreenSize();
        if (controlsVisible) {
            // Only a visible bar is rebuilt: the pending hide is dropped, the popup collapsed and
            // resized, and the 3000 ms hide starts over.
            removeHideMessage();
            hideControls();
            showControls();
            scheduleHide();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupWindow();
        this.setContentView(R.layout.video_player_layout);
        videoView = (VideoView) this.findViewById(R.id.VideoView);
        videoUrl = this.getIntent().getStringExtra("url");
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with no parent because it becomes the popup's content, not part of the activity
        // layout.
        controlsView = inflater.inflate(R.layout.video_controler_view, null);
        controlsPopup = new PopupWindow(controlsView);
        this.updateScreenSize();
        // MyIdleHandler runs when this thread's message queue next goes idle, which is after
        // onCreate has returned.
        Looper.myQueue().addIdleHandler(new MyIdleHandler(this));
        // findViews needs controlsView and the content view, bindListeners needs progressBar from
        // findViews, and startPlayback needs playPauseButton and loadingLayout.
        findViews();
        bindListeners();
        this.startPlayback();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing popup before its window goes away avoids a leaked-window error.
        if (controlsPopup.isShowing()) {
            controlsPopup.dismiss();
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (handler != null) {
            // Drops every pending message, including a delayed hide, so none is handled after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        loadingLayout.setVisibility(View.GONE);
        videoView.stopPlayback();
        if (NetworkStateUtils.isConnected(this)) {
            ToastUtils.showToast(this, this.getString(R.string.video_player_error));
        } else {
            ToastUtils.showToast(this, this.getString(R.string.alert_network_inavailble));
        }
        // ERROR makes the next accepted play/pause tap reload the video through startPlayback.
        this.state = PlaybackState.ERROR;
        playPauseButton.setBackgroundResource(R.drawable.video_going_state_menu_selector);
        LogUtils.error("VideoPlayer Error", "what:" + what + "---extra:" + extra);
        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        return true;
    }

    @Override
    protected void onPause() {
        // Reset first, so a position is kept only while playing; since 0 means nothing to restore,
        // a paused video is not sought again on resume.
        savedPosition = 0;
        if (videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
        }
        // Sent on every pause, the same code the play/pause button sends in PLAYING.
        handler.sendEmptyMessage(3);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // E.g. paused while playing at 42000 ms, the video is sought back to 42000 and code 2, the
        // code sent from PAUSE, follows.
        if (savedPosition != 0) {
            videoView.seekTo(savedPosition);
            handler.sendEmptyMessage(2);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the start, as onStop reports the stop, to the instrumentation agent's state
        // monitor.
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every touch first; only events it does not consume reach the
        // default handling.
        boolean consumed = gestureDetector.onTouchEvent(event);
        if (!consumed) {
            switch (event.getAction()) {

                default:
                    consumed = super.onTouchEvent(event);
                    break;
            }
        }
        return consumed;
    }
}
