/*
 * Finishes the activity it was built with when the view it listens on is clicked, so one listener
 * serves any screen's back button.
 */
package com.bridetra.gamesearch.ui;

import android.app.Activity;
import android.view.View;

/**
 * The header's back button: closes its screen.
 */
public class HeaderBackClickListener implements View.OnClickListener {
    private final Activity activity;

    public HeaderBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
