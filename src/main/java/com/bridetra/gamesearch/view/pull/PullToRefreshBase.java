package com.bridetra.gamesearch.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.gamesearch.R;

/**
 * A view that refreshes when pulled down from its top: a hint row over the refreshable view.
 * Pulled far enough and let go, it shows the refreshing hint and calls its listener's
 * onPullDownToRefresh(), until onRefreshComplete() says the refresh is done.
 */
public class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The refresh listener: onPullDownToRefresh() when pulled down, onPullUpToRefresh() when
     * pulled up.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told when the last item of the list shows. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Hidden unless a pull or a refresh is under way. Its height is the pull distance.
     */
    private final TextView header;
    private final T refreshableView;
    private final int touchSlop;
    /**
     * 60 dp in pixels. At density 2.0 this is 120 px, the drag needed before a release refreshes.
     */
    private final int pullDistance;
    private OnRefreshListener<T> refreshListener;
    private float downY;
    /**
     * Set when this view takes the gesture from the list. Cleared on up or cancel.
     */
    private boolean pulling;
    /**
     * Set by a far release and cleared only by onRefreshComplete(). While it holds, no new pull
     * starts.
     */
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Moves shorter than the touch slop stay with the list, so taps and small jitters are not
        // taken as pulls.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(pullDistance);
        header.setVisibility(GONE);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.refreshableView = refreshableView;
        // Weight 1 with zero height: the list takes whatever height the hint row leaves.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** The refreshable view. */
    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /** The refresh is done: the hint row goes. */
    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - downY > touchSlop && !refreshableView.canScrollVertically(-1)) {
            // A pull starts only if three things hold: the move goes down past the slop, the list
            // is already at its top, and no refresh runs.
            pulling = true;
        }
        // Once true, every later event of the gesture comes to onTouchEvent instead of the list.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return false;
        }
        // Measured from the down point. With a 120 px pull distance, a finger 130 px below it is
        // far.
        boolean far = event.getY() - downY > pullDistance;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            header.setVisibility(VISIBLE);
            header.setText(far ? R.string.pull_to_refresh_release_label
                    : R.string.pull_to_refresh_pull_label);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel ends the pull but never refreshes, however far the finger went.
            pulling = false;
            if (far && event.getAction() == MotionEvent.ACTION_UP) {
                refreshing = true;
                header.setText(R.string.pull_to_refresh_refreshing_label);
                // With no listener the hint stays on refreshing until onRefreshComplete().
                if (refreshListener != null) {
                    refreshListener.onPullDownToRefresh(this);
                }
            } else {
                header.setVisibility(GONE);
            }
        }
        return true;
    }
}
