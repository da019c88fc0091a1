package com.bridetra.gamesearch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ControlsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static float sweepAfter(RoundProgressBar bar, int progress) {
        bar.setProgress(progress);
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        return shadowOf(canvas).getDrawnArc(0).sweepAngle;
    }

    @Test
    public void roundProgressBarRejectsNegativeAndClampsAboveMax() {
        RoundProgressBar bar = new RoundProgressBar(context);
        assertThrows(IllegalArgumentException.class, () -> bar.setProgress(-1));
        assertEquals(90f, sweepAfter(bar, 25), 0f);
        assertEquals(360f, sweepAfter(bar, 250), 0f);
    }

    @Test
    public void circleTextviewShrinksTextFromThreeDigits() {
        CircleTextview badge = new CircleTextview(context, null);
        badge.setBadgeCount(99);
        assertEquals(sp(12), badge.getTextSize(), 0.01f);
        assertEquals("99", badge.getText().toString());
        badge.setBadgeCount(100);
        assertEquals(sp(10), badge.getTextSize(), 0.01f);
    }

    @Test
    public void gameLabelViewKeepsBackgroundForEmptyOrBadColour() {
        GameLabelView label = new GameLabelView(context, null);
        label.setLabelColor("#ff8800");
        Drawable background = label.getBackground();
        label.setLabelColor("");
        label.setLabelColor(null);
        label.setLabelColor("not a colour");
        assertSame(background, label.getBackground());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                context.getResources().getDisplayMetrics());
    }
}
