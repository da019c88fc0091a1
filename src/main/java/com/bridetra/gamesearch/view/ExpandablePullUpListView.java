/*
 * A PullUpListView that, each time setMeasureOnce(true) is called, measures itself once at full
 * content height and fixes that height in its layout params.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandablePullUpListView extends
		com.bridetra.gamesearch.view.PullUpListView {

	private boolean measureOnce;

	public ExpandablePullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setMeasureOnce(boolean measureOnce) {
		this.measureOnce = measureOnce;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The large AT_MOST bound lets the list measure all its rows. A nonzero height is saved in
		// the layout params, which must exist, and the flag is cleared so later passes use the
		// given spec.
		if (measureOnce) {
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
			int height = getMeasuredHeight();
			if (height != 0) {
				getLayoutParams().height = getMeasuredHeight();
			}
			measureOnce = false;
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
