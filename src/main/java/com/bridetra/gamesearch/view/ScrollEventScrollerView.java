package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener while it scrolls and once it has stopped scrolling.
 */
public class ScrollEventScrollerView extends ScrollView {

    /** How long the view must stay still before it counts as idle. */
    private static final int IDLE_DELAY = 100;

    /**
     * Default methods let a listener implement only the event it needs.
     */
    public interface ScrollEventListener {
        /** The view has scrolled. */
        default void onScrollEvent() {
        }

        /** The view has stopped scrolling. */
        default void onScrollIdle() {
        }
    }

    private ScrollEventListener listener;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScrollIdle();
            }
        }
    };

    public ScrollEventScrollerView(Context context) {
        super(context);
    }

    public ScrollEventScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollEventListener(ScrollEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, no idle check is posted.
        if (listener != null) {
            listener.onScrollEvent();
            removeCallbacks(idleCheck);
            // Each scroll pushes the idle check back, so onScrollIdle comes once, 100 ms after the
            // last scroll.
            postDelayed(idleCheck, IDLE_DELAY);
        }
    }
}
