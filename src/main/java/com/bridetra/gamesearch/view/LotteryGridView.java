/*
 * A GridView whose one-shot measure fixes its height at its full content height, and whose touch
 * handling passes no move events on.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class LotteryGridView extends GridView {

	private boolean measureOnce;

	public LotteryGridView(Context context) {
		super(context);
	}

	public LotteryGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LotteryGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setMeasureOnce(boolean measureOnce) {
		this.measureOnce = measureOnce;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (measureOnce) {
			// 有些时刻我们只想测量一次
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
			// A nonzero measured height is saved into the layout params, which must exist, and the
			// flag is cleared so the next pass uses the parent's spec.
			int height = getMeasuredHeight();
			if (height != 0) {
				getLayoutParams().height = getMeasuredHeight();
			}
			measureOnce = false;
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	// 只处理按下和抬起事件。
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// MOVE, CANCEL and any other action return false without calling GridView's handler.
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			result = super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			result = super.onTouchEvent(ev);
			break;
		}
		return result;
	}

}
