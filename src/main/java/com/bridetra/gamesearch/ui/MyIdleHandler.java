package com.bridetra.gamesearch.ui;

import android.os.MessageQueue;
import android.view.Gravity;
import android.view.View;

/**
 * Shows the player's controls at the bottom once its window is up, then hides them after a while.
 */
public class MyIdleHandler implements MessageQueue.IdleHandler {
    private final VideoPlayFullActivity activity;

    public MyIdleHandler(VideoPlayFullActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {
        View decor = activity.getWindow().getDecorView();
        // There is no window yet. Returning true keeps this handler, so it tries again at the next
        // idle.
        if (decor.getWindowToken() == null) {
            return true;
        }
        activity.controlsPopup.showAtLocation(decor, Gravity.BOTTOM, 0, 0);
        activity.showControls();
        activity.scheduleHide();
        // Returning false removes the handler, so the controls are placed only once.
        return false;
    }
}
