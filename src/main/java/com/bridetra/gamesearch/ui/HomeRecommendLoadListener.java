package com.bridetra.gamesearch.ui;

import android.view.View;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.RecommendDataManager;
import com.bridetra.gamesearch.mode.DownloadAppMode;

import java.util.List;

/**
 * Shows the hall's entry to the recommended list once there are recommended games. It registers
 * itself; the fragment removes it when it is destroyed.
 */
class HomeRecommendLoadListener implements RecommendDataManager.LoadListener {
    private final HomeFragment fragment;

    HomeRecommendLoadListener(HomeFragment fragment) {
        this.fragment = fragment;
        // Registered at construction, so each new instance adds another listener until it is
        // removed.
        RecommendDataManager.addListener(this);
    }

    @Override
    public void onRecommendLoaded(List<DownloadAppMode> games) {
        // The result may come before the fragment's view exists or after it is gone; then there is
        // nothing to update.
        if (fragment.rootView != null) {
            fragment.rootView.findViewById(R.id.iv_home_rec_enter)
                    .setVisibility(games.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
