/*
 * Draws a circular progress indicator sized from its width: a ring in the background color, then
 * either a stroked arc from the top with the percentage in the middle (style 0) or a filled pie
 * slice (style 1). Colors, ring width, max, text visibility and style come from XML attributes in
 * the constructor, and setProgress clamps the value and requests a redraw through postInvalidate,
 * which works from any thread.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bridetra.gamesearch.R;

public class RoundProgressBar extends View {

    /**
     * 进度条背景颜色
     */
    private int backgroundColor;
    /**
     * 进度条颜色
     */
    private int progressColor;
    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor = Color.parseColor("#bdbdbd");
    /**
     * 中间进度百分比的字符串的字体
     */
    private float textSize = 16;
    /**
     * 圆环的宽度
     */
    private float strokeWidth;

    /**
     * 最大进度
     */
    private int max;
    /**
     * 当前进度
     */
    private int progress;
    /**
     * 是否显示中间的进度
     */
    private boolean showText;
    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    /**
     * One paint for every shape; onDraw resets stroke width, color and style before each.
     */
    private Paint paint = new Paint();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Unset attributes fall back to the defaults given here, including a 3 px ring, a max of
        // 100, visible text and style 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        backgroundColor = typedArray.getColor(R.styleable.RoundProgressBar_ringBackgroundColor, Color.parseColor("#dfe3e6"));
        progressColor = typedArray.getColor(R.styleable.RoundProgressBar_ringProgressColor, Color.parseColor("#92baed"));
        strokeWidth = typedArray.getDimension(R.styleable.RoundProgressBar_ringWidth, 3);
        max = typedArray.getInteger(R.styleable.RoundProgressBar_ringMax, 100);
        showText = typedArray.getBoolean(R.styleable.RoundProgressBar_ringTextShown, true);
        style = typedArray.getInt(R.styleable.RoundProgressBar_ringStyle, 0);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Center and radius come from the width alone, so a square view is assumed; the radius is
        // inset by half the stroke to keep the ring inside, e.g. width 100 and stroke 4 give
        // center 50 and radius 48.
        int center = getWidth() / 2;
        int radius = (int) (center - strokeWidth / 2);

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, paint);
        Log.e("log", center + "");
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The percentage is truncated: progress 33 of max 200 is 16.5 and shows as 16%.
        float percent = (float) progress / max;
        int percentnumber = (int) (percent * 100);
        float textWidth = paint.measureText(percentnumber + "%");

        // Text appears only in style 0 and not at 0%.
        if (showText && percentnumber != 0 && style == 0) {
            // Centered horizontally by its measured width; the baseline sits half the text size
            // below the center.
            canvas.drawText(percentnumber + "%", center - textWidth / 2, center + textSize / 2,
                    paint);
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Integer math multiplies first, so progress 1 of max 7 sweeps 51 degrees; -90
                // starts at the top.
                canvas.drawArc(oval, -90, ((progress * 360) / max), false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Style 1 draws nothing at 0 and joins the arc to the center to fill a slice.
                if (progress != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
                break;
        }
    }

    /**
     * Negative values throw; values above max are stored as max, e.g. 150 with max 100 stores 100.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
