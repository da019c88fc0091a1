/*
 * A RelativeLayout cell for the two-column WaterFallView; each constructor runs an empty init
 * hook, and onLayout keeps the measured width and height in fields after the normal layout pass.
 */
package com.bridetra.gamesearch.ui.gameclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WaterFallItem extends RelativeLayout{
	private int width;
	private int height;

	public WaterFallItem(Context context) {
		super(context);
		init(context);
	}
	
	public WaterFallItem(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	
	public WaterFallItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		
	}

	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
		super.onLayout(isChanged, left, top, right, bottom);
		width = right - left;
		height = bottom - top;
	}
}
