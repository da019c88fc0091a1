/*
 * Ties the progress bar to the video. Progress is in milliseconds and shows as mm:ss while it
 * changes; on release it is stored as pendingSeekPosition and sought to. The hide timer is held
 * during a drag and scheduled again afterwards.
 */
package com.bridetra.gamesearch.ui;

import android.widget.SeekBar;

import java.util.Locale;

/**
 * The progress bar: shows the played time, and seeks where the user lets it go.
 */
public class VideoSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final VideoPlayFullActivity activity;

    public VideoSeekBarChangeListener(VideoPlayFullActivity activity) {
        this.activity = activity;
    }

    /** Milliseconds as minutes:seconds. */
    static String formatTime(int millis) {
        // Integer division drops the leftover milliseconds: 125400 ms is 125 s, shown as 02:05.
        // Minutes do not wrap into hours, so 3700000 ms shows as 61:40.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.playedTimeView.setText(formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.removeHideMessage();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.pendingSeekPosition = seekBar.getProgress();
        activity.videoView.seekTo(activity.pendingSeekPosition);
        activity.scheduleHide();
    }
}
