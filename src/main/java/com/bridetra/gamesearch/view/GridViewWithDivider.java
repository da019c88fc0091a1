/*
 * A GridView that draws thin lines between its cells after the children are drawn, grows to its
 * full content height, and passes only down, up and cancel touches to GridView.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class GridViewWithDivider extends GridView{
	
	private boolean wrapContentHeight = true;
	
	public GridViewWithDivider(Context ctx, AttributeSet as){
		super(ctx, as);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// The column count is the view width divided by the first child's width, so 1080/270 gives
		// 4. The preset 4 remains only when there are no children.
		int numColumns = 4;
		View child = this.getChildAt(0);
		if(child != null){
			numColumns = getWidth()/child.getWidth();
		}
		int childCount = getChildCount();
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#50d2d2d2"));
		
		// With 10 cells in 4 columns, cells 4 and 8, the last of each full row, draw only a bottom
		// line. Cells 9 and 10 in the partial last row draw only a right edge, and the rest draw
		// both lines.
		for (int i = 0; i < childCount; i++) {
			View cellView = getChildAt(i);
			if ((i + 1) % numColumns == 0) {
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), paint);
			}else if((i+1) > (childCount-(childCount%numColumns))){
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
			            cellView.getRight(), cellView.getBottom(), paint);
			}else{
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
			            cellView.getRight(), cellView.getBottom(), paint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), paint);
			}
		}
		
		// The partial row is closed with numColumns minus the remainder vertical lines, stepping
		// right one cell width at a time from the last cell. For example, 2 lines are drawn: one
		// at its right edge and one a cell further.
		if(childCount%numColumns != 0){
			for (int j = 0; j < (numColumns-(childCount%numColumns)); j++) {
				View lastView = getChildAt(childCount-1);
				canvas.drawLine(lastView.getRight() + lastView.getWidth() * j, lastView.getTop(),
						lastView.getRight() + lastView.getWidth() * j, lastView.getBottom(), paint);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The large AT_MOST bound measures every row, and a nonzero height is copied into the
		// layout params so the grid keeps its full height in later layouts.
		if (wrapContentHeight) {
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
			int height = getMeasuredHeight();
			if (height != 0) {
				getLayoutParams().height = getMeasuredHeight();
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only DOWN, UP and CANCEL reach GridView; MOVE returns false so the parent scroll view
		// handles drags.
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			result = super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			result = super.onTouchEvent(ev);
			break;
		}
		return result;
	}

}
