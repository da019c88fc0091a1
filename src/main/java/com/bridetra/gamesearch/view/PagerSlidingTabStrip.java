/*
 * Builds one equal-width text tab per page of the pager's adapter and becomes the pager's page
 * listener. A tab tap only moves the pager; a tap and a swipe both end in onPageSelected, which
 * colours the tabs and tells the two optional listeners. The pager must have its adapter before
 * setViewPager is called.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab a page of its ViewPager, titled by the adapter's page titles. The strip owns the
 * pager's page listener: it marks the current tab and hands the page events on.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

    /** Hears which tab became current, by a tap or by paging. */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Selected tab text in orange, the others in grey.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#ff7a00");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private OnTabSelectedListener tabListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any page listener the pager had; other code hears page events through this
        // strip's setOnPageChangeListener.
        pager.setOnPageChangeListener(this);
        // Calling again rebuilds the tabs from the adapter's current pages.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy gives each click listener its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            // Width 0 with weight 1 shares the strip's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Setting the listener fires no callback, so the page shown now is marked here.
        markTab(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabListener = listener;
    }

    public void setTabSelectListener(OnTabSelectedListener listener) {
        setOnTabSelectedListener(listener);
    }

    public void setCurrentTab(int position) {
        // The colour changes only when the pager reports the page in onPageSelected.
        pager.setCurrentItem(position);
    }

    public void selectTab(int position) {
        setCurrentTab(position);
    }

    private void markTab(int position) {
        // Every child is cast to TextView, so the strip may hold only the tabs built above.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Marks first, so listeners already see the colours matching the new page.
        markTab(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
        if (tabListener != null) {
            tabListener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }
}
