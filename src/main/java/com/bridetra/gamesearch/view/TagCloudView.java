package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.bridetra.gamesearch.monitor.SearchEventListener;

import java.util.List;

/**
 * Keywords as tags, laid out in rows that wrap; a tapped tag goes to the TagClickListener.
 */
public class TagCloudView extends ViewGroup implements View.OnClickListener {
    private static final int[] COLORS = {0xFF2E7D32, 0xFF1565C0, 0xFFEF6C00, 0xFF6A1B9A, 0xFFC62828};
    /**
     * In pixels: the margin around the cloud, and half the space between tags.
     */
    private static final int GAP = 12;

    private TagClickListener tagClickListener;
    private AutoCompleteTextView searchInput;
    private SearchEventListener keywordsReadyListener;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagClickListener(TagClickListener listener) {
        tagClickListener = listener;
    }

    /** The search box whose suggestions close when a tag is tapped. */
    public void bindSearchInput(AutoCompleteTextView input) {
        searchInput = input;
    }

    /** The listener hears once the cloud has its size, so that tags can be shown in it. */
    public void setOnKeywordsReadyListener(SearchEventListener listener) {
        keywordsReadyListener = listener;
        // Also called at once, so a cloud that already has its size answers without waiting.
        reportReady();
    }

    /** Puts these TagItems in place of the tags shown. */
    public void setTags(List tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // Every element must be a TagItem; any other element fails the cast.
            TagItem tag = (TagItem) tags.get(i);
            TextView view = new TextView(getContext());
            view.setText(tag.keyword);
            view.setTextSize(16);
            view.setTextColor(COLORS[i % tag.style % COLORS.length]);
            view.setOnClickListener(this);
            addView(view);
        }
    }

    /** Shows the first tags, fading in. */
    public void showTags(List tags) {
        setTags(tags);
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }

    /** Shows other tags in place of the shown ones, sliding in. */
    public void refreshTags(List tags) {
        setTags(tags);
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left));
    }

    @Override
    public void onClick(View view) {
        if (searchInput != null) {
            // The search suggestions close before the listener hears the keyword.
            searchInput.dismissDropDown();
        }
        if (tagClickListener != null) {
            tagClickListener.onTagSelected(((TextView) view).getText().toString());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reportReady();
    }

    private void reportReady() {
        if (getWidth() > 0 && keywordsReadyListener != null) {
            SearchEventListener listener = keywordsReadyListener;
            // Cleared before the call, so the listener hears at most once, even if it re-enters.
            keywordsReadyListener = null;
            listener.onHotKeywordsReady();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Measuring AT_MOST the cloud's width keeps each tag no wider than the cloud.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The height is what the rows need, held within the given spec.
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout follows the same rule as measuring, so the placed rows match the measured height.
        place(r - l, true);
    }

    /** Puts the tags in rows of the width (laying them out if asked); returns the height used. */
    private int place(int width, boolean layout) {
        int x = GAP;
        int y = GAP;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // A tag wraps only if the row already holds one, so a tag wider than the cloud gets a
            // row of its own.
            if (x + w > width && x > GAP) {
                x = GAP;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + child.getMeasuredHeight());
            }
            // Tags stand 24 apart: twice the margin.
            x += w + GAP * 2;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Example with width 300 and tags 100 wide: tags go at 12 and 136, then 260 + 100 > 300
        // wraps. With no tags, the height is 24.
        return y + rowHeight + GAP;
    }
}
