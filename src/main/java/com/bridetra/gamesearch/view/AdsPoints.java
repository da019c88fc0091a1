/*
 * Draws one point per page and rebuilds every point on each setter call, so the count, both
 * drawables and the current index may be set in any order.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of points, one a page of the ads pager, the current page's point drawn apart.
 */
public class AdsPoints extends LinearLayout {
    private int count;
    private int current;
    private int normalRes;
    private int currentRes;

    public AdsPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPointCount(int count) {
        this.count = count;
        // A new count starts again from the first page.
        current = 0;
        refresh();
    }

    public void setNormalResource(int drawableRes) {
        normalRes = drawableRes;
        refresh();
    }

    public void setCurrentResource(int drawableRes) {
        currentRes = drawableRes;
        refresh();
    }

    public void setCurrent(int position) {
        current = position;
        refresh();
    }

    private void refresh() {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            // A current index outside 0 to count - 1 leaves every point normal.
            point.setImageResource(i == current ? currentRes : normalRes);
            // Padding is in pixels, 4 on each side, so neighbouring points sit 8 pixels apart.
            point.setPadding(4, 0, 4, 0);
            addView(point);
        }
    }
}
