/*
 * Runs the player's control messages on the handler's thread, changing the activity's video view,
 * playback state and play/pause button together so the three stay in step.
 */
package com.bridetra.gamesearch.ui;

import android.os.Handler;
import android.os.Message;

import com.bridetra.gamesearch.R;

/**
 * The player's messages: 1 hides the controls, 2 plays on, 3 pauses.
 */
public class MyHandler extends Handler {
    private final VideoPlayFullActivity activity;

    public MyHandler(VideoPlayFullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.hideControls();
                break;
            case 2:
                // Starts playback without checking the state and shows the pause image a playing
                // video uses.
                activity.videoView.start();
                activity.state = VideoPlayFullActivity.PlaybackState.PLAYING;
                activity.playPauseButton.setBackgroundResource(R.drawable.video_pause_state_menu_selector);
                break;
            case 3:
                // Pauses only a playing video, so message 3 while already paused changes nothing.
                if (activity.state == VideoPlayFullActivity.PlaybackState.PLAYING) {
                    activity.videoView.pause();
                    activity.state = VideoPlayFullActivity.PlaybackState.PAUSE;
                    activity.playPauseButton.setBackgroundResource(R.drawable.video_going_state_menu_selector);
                }
                break;
        }
    }
}
