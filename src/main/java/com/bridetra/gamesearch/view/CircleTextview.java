/*
 * Shows a number as a badge on a filled oval background. setBadgeCount sets the text and font
 * size, and setBadgeColor parses a color string into an OvalColorShape that fills the view's
 * current bounds.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleTextview extends TextView {

	private ShapeDrawable badgeShape;
	private String badgeColor;
 	
	public CircleTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Counts below 100 get 12sp text and counts of 100 or more get 10sp: 99 gives 12 and 100 gives
	 * 10.
	 */
	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		if(count < 100) {
			this.setTextSize(12f);
		}else {
			this.setTextSize(10f);
		}
	}
	
	public final void setBadgeColor(String colorString) {
		this.badgeColor = colorString;
		if(badgeShape == null) {
			badgeShape = new ShapeDrawable();
		}
		// Color.parseColor throws IllegalArgumentException for an unknown string; the one
		// ShapeDrawable is reused and only its shape is swapped.
		badgeShape.setShape(new OvalColorShape(Color.parseColor(colorString)));
		setBackgroundDrawable(badgeShape);
	}
	
	private class OvalColorShape extends OvalShape {
		private float viewWidth;
		private float viewHeight;
		private int fillColor;

		public OvalColorShape(int color) {
			fillColor = color;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			// A fill color of 0 skips drawing.
			if(fillColor != 0) {
				paint.setColor(fillColor);
				// The view size is read on every draw, so a resized badge draws a fitting oval.
				viewWidth = CircleTextview.this.getWidth();
				viewHeight = CircleTextview.this.getHeight();
                RectF ovalRect = new RectF(0, 0, viewWidth, viewHeight);
                canvas.drawOval(ovalRect, paint);
			}
		}
	}

}
