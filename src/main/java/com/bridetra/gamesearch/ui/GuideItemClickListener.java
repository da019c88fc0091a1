/*
 * Opens a tapped guide through an ACTION_VIEW intent started from GameDetailGameGuideListActivity,
 * reading the URL from the activity's guides list at the tapped position.
 */
package com.bridetra.gamesearch.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped guide opens its page.
 */
public class GuideItemClickListener implements AdapterView.OnItemClickListener {
    private final GameDetailGameGuideListActivity activity;

    public GuideItemClickListener(GameDetailGameGuideListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row comes after the guides.
        if (position < activity.guides.size()) {
            // Uri.parse takes the guide's URL as given, and the system picks the app that handles
            // it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.guides.get(position).url)));
        }
    }
}
