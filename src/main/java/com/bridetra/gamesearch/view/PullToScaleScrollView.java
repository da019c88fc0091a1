/*
 * Stretches the first ImageView in the content of this ScrollView while the user pulls down, then
 * animates it back on release. dispatchTouchEvent records the image bottom and height on
 * ACTION_DOWN, sets the image height from a PullTracker on each ACTION_MOVE, and on ACTION_UP
 * starts the scroller toward the height saved at down. computeScroll lays the image out from the
 * scroller each frame, and while that animation runs touches bypass the pull logic. The only child
 * must be a ViewGroup holding an ImageView.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Scroller;

public class PullToScaleScrollView extends ScrollView {

    /**
     * Animates the image's left edge toward 0 and its bottom toward the height recorded at
     * ACTION_DOWN.
     */
    private Scroller scroller;
    private PullTracker pullState;
    private ImageView headerImage;
    private float downY;
    private float downX;
    /**
     * Image bottom at ACTION_DOWN, the smallest height a pull may set.
     */
    private int initialBottom;
    /**
     * Touch y at ACTION_DOWN; a move's pull distance is measured from it.
     */
    private float startY;
    /**
     * Image height at ACTION_DOWN, the target of the spring-back.
     */
    private int imageHeight;
    /**
     * True from ACTION_UP until the next move; computeScroll writes layout params only while it is
     * set.
     */
    boolean isReleased;

    public PullToScaleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    public PullToScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header picture is the first ImageView of the content.
        ViewGroup content = (ViewGroup) getChildAt(0);
        // Stops at the first ImageView among direct children; nested ones are not searched.
        for (int i = 0; headerImage == null && content != null && i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                headerImage = (ImageView) content.getChildAt(i);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame places the image with its bottom at the scroller's y; once released, a y
        // above 200 px is also written to the layout params so the height persists through later
        // layouts.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            headerImage.layout(0, 0, x + headerImage.getWidth(), y);
            invalidate();
            if (!scroller.isFinished() && isReleased && y > 200) {
                ViewGroup.LayoutParams params =
                        headerImage.getLayoutParams();
                params.height = y;
                headerImage.setLayoutParams(params);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean isHandled = false;
        // While the spring-back runs, events go straight to onTouchEvent. Otherwise the pull is
        // tracked here and the event then goes on to the scroll view and its content.
        if (!scroller.isFinished()) {
            try {
                isHandled = super.onTouchEvent(event);
            } catch (Exception e) {
            }
            return isHandled;
        }
        // Overwritten on every event, so during a move downY holds the current y.
        downX = event.getX();
        downY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                isReleased = true;
                // Animates over 500 ms to the down height, e.g. a bottom of 380 with a saved
                // height of 300 moves by -80.
                scroller.startScroll(headerImage.getLeft(), headerImage.getBottom(),
                        0 - headerImage.getLeft(), imageHeight - headerImage.getBottom(), 500);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (headerImage.isShown() && headerImage.getTop() >= 0) {
                    if (pullState != null) {
                        // The pull is damped by 2.5: dragging 250 px below the down point asks for
                        // the down bottom plus 100 px.
                        int desiredHeight = pullState.calculateHeight(downY - startY);
                        // Ignored when below the down bottom, as on an upward drag, or more than
                        // 200 px past the current bottom.
                        if (desiredHeight >= initialBottom && desiredHeight <= headerImage.getBottom() + 200) {
                            ViewGroup.LayoutParams params =
                                    headerImage.getLayoutParams();
                            params.height = desiredHeight;
                            headerImage.setLayoutParams(params);
                            headerImage.invalidate();
                        }
                    }
                }
                isReleased = false;
                break;
            case MotionEvent.ACTION_DOWN:
                startY = downY;
                initialBottom = headerImage.getBottom();
                imageHeight = headerImage.getHeight();
                pullState =
                        new PullTracker(headerImage.getLeft(), headerImage.getBottom(),
                                headerImage.getLeft(), headerImage.getBottom() + 200);
                break;
            default:
                break;
        }
        // Every event still reaches the superclass after tracking, so the content scrolls as
        // usual.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Maps a pull distance to an image height from the bottom given at creation.
     */
    public class PullTracker {

        private int baseLeft;
        private int baseBottom;

        public PullTracker(int startLeft, int startBottom, int endLeft, int endBottom) {
            baseLeft = startLeft;
            baseBottom = startBottom;
        }

        /**
         * The result truncates toward zero: bottom 300 and offset -5 give 298.
         */
        public int calculateHeight(float offset) {
            return (int) (baseBottom + offset / 2.5f);
        }
    }
}
