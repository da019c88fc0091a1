/*
 * Draws a filled circle centred in the view, with its color and radius read from the circleColor
 * and circleRadius attributes. Only the two-argument constructor reads attributes and turns on
 * anti-aliasing; the other constructors leave radius at 0 and use a default paint.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bridetra.gamesearch.R;

public class CircleView extends View {

    private Paint paint;
    private int radius;

    public CircleView(Context context) {
        super(context);
        paint = new Paint();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        setPaintColor(styledAttrs.getColor(R.styleable.CircleView_circleColor, 16711680));
        int attrRadius = styledAttrs.getDimensionPixelOffset(R.styleable.CircleView_circleRadius, 0);
        // A missing or non-positive radius attribute leaves radius at 0.
        if (attrRadius > 0) {
            setRadius(attrRadius);
        }
        // The TypedArray must be recycled after the reads and not used afterward.
        styledAttrs.recycle();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
    }

    private void setRadius(int r) {
        radius = r;
    }

    private void setPaintColor(int color) {
        paint.setColor(color);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre uses integer halves, so a 101×60 view gives centre (50, 30).
        int centreX = getWidth() / 2;
        canvas.drawCircle(centreX, getHeight() / 2, radius, paint);
    }
}
