package com.bridetra.gamesearch.ui;

import android.media.MediaPlayer;

import com.bridetra.gamesearch.R;

/**
 * The video has played to its end: the controls show with the play button, to play it again.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VideoPlayFullActivity activity;

    public VideoCompletionListener(VideoPlayFullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // PAUSE keeps a later prepare from playing on its own. Position 0 makes the next play
        // start from the beginning.
        activity.state = VideoPlayFullActivity.PlaybackState.PAUSE;
        activity.pendingSeekPosition = 0;
        // The bar is filled to the end, since the last once-a-second tick may have come before the
        // end.
        activity.progressBar.setProgress(activity.progressBar.getMax());
        activity.playPauseButton.setBackgroundResource(R.drawable.video_going_state_menu_selector);
        // The pending hide is dropped and none is scheduled, so the controls stay up.
        activity.removeHideMessage();
        activity.showControls();
    }
}
