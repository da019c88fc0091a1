/*
 * Once the video is prepared, sets the progress bar's maximum and the duration text, seeks to the
 * activity's pendingSeekPosition, and starts playback only when the state is PLAYING. It is also
 * the Runnable that updates the progress bar on the activity's handler, posting itself again every
 * 1000 ms.
 */
package com.bridetra.gamesearch.ui;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The video is ready: shows its length, plays it from where it was, and moves the progress bar
 * each second.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener, Runnable {
    private final VideoPlayFullActivity activity;

    public VideoPreparedListener(VideoPlayFullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int duration = activity.videoView.getDuration();
        activity.loadingLayout.setVisibility(View.GONE);
        activity.progressBar.setMax(duration);
        activity.durationView.setText(VideoSeekBarChangeListener.formatTime(duration));
        activity.videoView.seekTo(activity.pendingSeekPosition);
        if (activity.state == VideoPlayFullActivity.PlaybackState.PLAYING) {
            activity.videoView.start();
        }
        // Drops any earlier tick first, so preparing again does not leave two loops posting at
        // once.
        activity.handler.removeCallbacks(this);
        run();
    }

    @Override
    public void run() {
        activity.progressBar.setProgress(activity.videoView.getCurrentPosition());
        activity.handler.postDelayed(this, 1000);
    }
}
