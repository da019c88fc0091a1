/*
 * A ScrollView that drags its first child past the top or bottom edge by half the finger movement
 * and springs it back on release. onFinishInflate captures the child, and onTouchEvent hands every
 * event to handleTouch before normal scrolling. handleTouch moves the child with layout() while
 * isAtScrollEdge holds. originalRect records the child's bounds on the first edge move; a
 * non-empty rect means the child is displaced, and resetPosition animates it back and empties the
 * rect.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MySpringScrollerView extends ScrollView {
	 /**
     * 滚动的View对象
     */
    private View contentView;
    /**
     * 手指触摸的位置
     */
    private float lastTouchY;
    /**
     * 原始的矩形
     */
    private Rect originalRect = new Rect();
    /**
     * 临界状态,当前局部变量等于"是否位置正在变化"
     */
    private boolean isPulling = false;
	
	/**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public MySpringScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 回到原有位置
     */
    public void resetPosition() {
        // 使用动画。
        TranslateAnimation ta = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        // Only the drawing is animated over 200 ms. The layout call below puts the child back at
        // once, and setEmpty marks it as undisplaced. Call this only while the rect is non-empty,
        // or the child is laid out at zero size.
        ta.setDuration(200);
        contentView.startAnimation(ta);
        // 重新布置contentView的 layout 布局
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        Log.e("jj", "回归："+originalRect.left+","+originalRect.top+","+originalRect.right+","+originalRect.bottom);
        // 清空为默认的Rect
        originalRect.setEmpty();
    }

    /**
     * 处理位移偏移量
     *
     * @param ev
     */
    public void handleTouch(MotionEvent ev) {
        int deltaY = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float lastY = lastTouchY;//上次触摸点的Y坐标
                float y = ev.getY();
                // For example, a last y of 300 and a y of 280 give a deltaY of 20, and the child
                // moves up 10. A finger moving down gives a negative delta and moves the child
                // down. Integer halving turns 3 into 1.
                deltaY = (int) (lastY - y);     //计算手指运动的距离，并且转成整数。
                if (!isPulling) {//当前是否正在 位置变化当中
                    // ACTION_DOWN does not reset lastTouchY, so the first move of a gesture would
                    // measure from where the previous gesture ended; zeroing the delta here stops
                    // that jump.
                    deltaY = 0;
                }
                lastTouchY = y;  // 记录当前触摸点Y轴位置
                //** 处理移动的 contentView ---------------------------------------------------------------------------------
                if (isAtScrollEdge()) {
                    if (originalRect.isEmpty()) {//判断是否原始的布局是空的，是空的，就写入和原始的布局为同样的值。
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }
                    Log.e("jj", "矩形："+contentView.getLeft()+","+contentView.getTop()+","+contentView.getRight()+","+contentView.getBottom());
                    contentView.layout(contentView.getLeft(), contentView.getTop()-deltaY / 2,
                            contentView.getRight(), contentView.getBottom()-deltaY / 2);
                }
                isPulling = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or a cancel ends the gesture, so the next MOVE starts from its own
                // lastTouchY.
                if (isRectChanged()) {
                    resetPosition();  // 如果布局发生的改变，则重回到原位置
                }
                isPulling = false; //设置为未发生位置变化
                break;
        }
    }

    /**
     * 判断contentView的位置是否已经发生变化
     * @return
     */
    public boolean isRectChanged() {
        return !originalRect.isEmpty();
    }

    /**
     * 是否在滚动的边缘：滚动位置为0，或已滚动到底部。
     * @return
     */
    public boolean isAtScrollEdge() {
        // A 2000-pixel child in an 800-pixel view gives 1200. A child shorter than the view gives
        // a negative value, so only scroll 0 counts as an edge.
        int moveHeight = contentView.getMeasuredHeight() - this.getHeight();//可以滚动的最大距离。
        int scrolly = this.getScrollY();  //已经滚动了多少距离。
        Log.e("jj", "scrolly="+scrolly);
        return (scrolly == 0 || scrolly == moveHeight);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            // With no children, contentView stays null and onTouchEvent skips the spring handling.
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView != null) {
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }
}
