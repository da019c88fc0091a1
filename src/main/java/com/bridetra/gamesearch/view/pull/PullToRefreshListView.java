package com.bridetra.gamesearch.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down, and tells its listener each time a new last item
 * shows.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private OnLastItemVisibleListener lastItemListener;
    /** The item count when the last item last showed; -1 while it does not show. */
    private int shownCount = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        // This view is the list's scroll listener. Setting another one on the list ends the
        // last-item reports.
        getRefreshableView().setOnScrollListener(this);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    public final void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list, or one whose end is off screen, resets the count, so the next arrival at
        // the end reports again.
        if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
            shownCount = -1;
        } else if (shownCount != totalItemCount) {
            shownCount = totalItemCount;
            if (lastItemListener != null) {
                lastItemListener.onLastItemVisible();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
