package com.bridetra.gamesearch.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the video shows the controls, or hides them when they show.
 */
public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final VideoPlayFullActivity activity;

    public VideoGestureListener(VideoPlayFullActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Any queued hide is dropped first, so it cannot close controls that were just shown.
        // Shown controls get a fresh timer.
        activity.removeHideMessage();
        if (activity.controlsVisible) {
            activity.hideControls();
        } else {
            activity.showControls();
            activity.scheduleHide();
        }
        // Returning true consumes the tap.
        return true;
    }
}
