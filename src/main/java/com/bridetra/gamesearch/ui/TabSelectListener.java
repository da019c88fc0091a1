package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.statistics.GeneralStatistics;
import com.bridetra.gamesearch.view.PagerSlidingTabStrip;

/**
 * Counts each page of the game hall that becomes current as a page view.
 */
public class TabSelectListener implements PagerSlidingTabStrip.OnTabSelectedListener {
    private final GameFragment fragment;

    public TabSelectListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(int position) {
        // The position is not used: every page counts as one view of the activity.
        GeneralStatistics.recordPageView(fragment.getActivity());
    }
}
