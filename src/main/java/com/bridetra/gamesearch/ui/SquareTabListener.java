package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.statistics.GeneralStatistics;
import com.bridetra.gamesearch.view.PagerSlidingTabStrip;

/**
 * Counts each tab of the square that becomes current as a page view.
 */
public class SquareTabListener implements PagerSlidingTabStrip.OnTabSelectedListener {
    private final SquareFragment fragment;

    public SquareTabListener(SquareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(int position) {
        // The position is not used: every tab counts as one page view of the activity.
        GeneralStatistics.recordPageView(fragment.getActivity());
    }
}
