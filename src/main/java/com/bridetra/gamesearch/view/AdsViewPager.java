/*
 * Shows a list of ad views through its own PagerAdapter. While auto-scroll is on, a posted
 * runnable turns to the next page and posts itself again. The page listener set in the constructor
 * keeps the AdsPoints in step for swipes as well as timer turns. setViews with a count above zero
 * must come before the timer fires, since the runnable takes the page modulo pageCount.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the ad views, turning to the next one every few seconds while auto-scroll is on,
 * and marks the current page in its AdsPoints.
 */
public class AdsViewPager extends ViewPager {
    /**
     * Four seconds between turns, in milliseconds.
     */
    private static final long INTERVAL = 4000;

    public int pageCount;
    private final List<View> views = new ArrayList<View>();
    private AdsPoints points;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 pages, page 2 turns to (2 + 1) % 3 = 0.
            setCurrentItem((getCurrentItem() + 1) % pageCount);
            postDelayed(this, INTERVAL);
        }
    };

    public AdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (points != null) {
                    points.setCurrent(position);
                }
            }
        });
    }

    public void setViews(ArrayList<View> pages, int count) {
        views.clear();
        views.addAll(pages);
        // count, not the list's size, drives getCount, so it must not exceed pages.size() or
        // instantiateItem reads past the list's end.
        pageCount = count;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setAdsPoints(AdsPoints points) {
        this.points = points;
        // Marks the page shown now, since the listener only hears later changes.
        points.setCurrent(getCurrentItem());
    }

    public void startAutoScroll() {
        // Removing a pending turn first keeps a second start from running two timers.
        stopAutoScroll();
        postDelayed(nextPage, INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(nextPage);
    }

    /** Stops and lets go of the pages. */
    public void release() {
        // The timer stops before pageCount becomes 0, so no turn runs against zero pages.
        stopAutoScroll();
        setAdapter(null);
        views.clear();
        pageCount = 0;
    }
}
