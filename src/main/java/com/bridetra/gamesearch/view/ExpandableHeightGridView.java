package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that, inside a scroll view, is as tall as all its rows, so that the scroll view scrolls
 * them.
 */
public class ExpandableHeightGridView extends GridView {
    private SectionScrollView scrollView;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(SectionScrollView scrollView) {
        this.scrollView = scrollView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, since its top two bits
        // are the mode, so AT_MOST lets every row count. Without a scroll view, the given spec
        // stands.
        super.onMeasure(widthMeasureSpec, scrollView == null ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
