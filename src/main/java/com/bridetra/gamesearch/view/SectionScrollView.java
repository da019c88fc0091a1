package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.bridetra.gamesearch.ui.HomeAppListFragment;

/**
 * The hall's sections in one scroll view; at its bottom the app list shows more of its games.
 */
public class SectionScrollView extends ScrollView {
    private HomeAppListFragment appListFragment;

    public SectionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppListFragment(HomeAppListFragment appListFragment) {
        this.appListFragment = appListFragment;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // This fires on every scroll change that reaches or passes the end of the content, so
        // showMore can be called many times while there.
        if (appListFragment != null && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getHeight()) {
            appListFragment.showMore();
        }
    }
}
