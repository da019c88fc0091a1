/*
 * A TextView label with a rounded-rectangle background in a color given as a string. setLabelColor
 * builds a RoundedRectShape for the parsed color inside one reused ShapeDrawable.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bridetra.gamesearch.tools.DisplayUtils;

/**
 * 用来实现游戏标签的圆角背景颜色
 * */
public final class GameLabelView extends TextView{
	private ShapeDrawable backgroundShape;
	private String labelColor;
	
	public GameLabelView(Context ctx, AttributeSet as){
		super(ctx, as);
	}
	
	public final void setLabelColor(String color){
		// Null or empty input returns before anything changes. A string that Color.parseColor
		// rejects is caught and printed and keeps the previous background, though labelColor
		// already holds the new string.
		if(color == null || color.equals("")){
			return;
		}
		this.labelColor = color;
		if(backgroundShape == null){
			backgroundShape = new ShapeDrawable();
		}
		try {
			backgroundShape.setShape(new RoundedRectShape(Color.parseColor(color)));
			setBackgroundDrawable(backgroundShape);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class RoundedRectShape extends Shape{
		private float viewWidth;
		private float viewHeight;
		/**
		 * A 2dp corner radius converted to pixels, used for both x and y.
		 */
		private float cornerRadius = DisplayUtils.dpToPx(getContext(), 2.0F);
		private int fillColor;
		
		public RoundedRectShape(int color){
			fillColor = color;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			if(fillColor != 0){
				paint.setColor(fillColor);
				// The size is read at the first draw with a nonzero width and then kept. Each
				// setLabelColor call makes a new shape, and that new shape reads the size again.
				if(viewWidth == 0){
					viewWidth = GameLabelView.this.getWidth();
					viewHeight = GameLabelView.this.getHeight();
				}
				RectF rect = new RectF(0,0,viewWidth,viewHeight);
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			}
		}
	}
	
	
}
