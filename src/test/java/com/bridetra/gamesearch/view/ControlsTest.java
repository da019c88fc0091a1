/*
 * Robolectric tests for the app's custom views, each built in code rather than inflated, with the
 * application or a bare Activity as context. Scroll and grid views get content, become an
 * activity's content view and receive synthetic touches from TestSupport.touch, with the main
 * looper idled so posted work runs. Drawing views are laid out by hand and drawn onto bitmap
 * canvases. LEGACY graphics let the shadow canvas record drawn arcs, and one test switches to
 * NATIVE.
 */
package com.bridetra.gamesearch.view;

import static com.bridetra.gamesearch.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ControlsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lays the bar out at 100 by 100 px, draws it, and returns the sweep of the first arc the
     * shadow canvas recorded.
     */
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
        // 25 gives 90°, a quarter turn, which matches a maximum of 100. 250 is past that and still
        // gives exactly 360°.
        assertEquals(90f, sweepAfter(bar, 25), 0f);
        assertEquals(360f, sweepAfter(bar, 250), 0f);
    }

    @Test
    public void circleTextviewShrinksTextFromThreeDigits() {
        CircleTextview badge = new CircleTextview(context, null);
        badge.setBadgeCount(99);
        assertEquals(sp(12), badge.getTextSize(), 0.01f);
        assertEquals("99", badge.getText().toString());
        // The size changes between 99 and 100: the first three-digit count drops the text from 12
        // sp to 10 sp.
        badge.setBadgeCount(100);
        assertEquals(sp(10), badge.getTextSize(), 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleViewBuiltWithAStyleDraws() {
        // There is no assertion. The test passes when building with defStyle 0 and drawing with
        // NATIVE graphics throw nothing.
        CircleView circle = new CircleView(context, null, 0);
        circle.layout(0, 0, 100, 60);
        circle.draw(new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void gameLabelViewKeepsBackgroundForEmptyOrBadColour() {
        GameLabelView label = new GameLabelView(context, null);
        label.setLabelColor("#ff8800");
        // The Drawable left by a valid colour must survive the empty, null and unparsable colours
        // as the same object.
        Drawable background = label.getBackground();
        label.setLabelColor("");
        label.setLabelColor(null);
        label.setLabelColor("not a colour");
        assertSame(background, label.getBackground());
    }

    @Test
    public void pullToScaleScrollViewStretchesItsPictureAndSpringsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToScaleScrollView view = new PullToScaleScrollView(activity, null);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(activity);
        content.addView(picture, new LinearLayout.LayoutParams(480, 300));
        view.addView(content);
        // Called by hand: LayoutInflater calls onFinishInflate only for views inflated from XML.
        view.onFinishInflate();
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200);
        shadowOf(Looper.getMainLooper()).idle();
        // A 100 px pull adds 40 px.
        assertEquals(340, picture.getHeight());
        touch(view, MotionEvent.ACTION_UP, 200);
        // 600 ms of looper time plus computeScroll let the spring-back finish at the laid-out 300
        // px.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.computeScroll();
        assertEquals(300, picture.getHeight());

        // Taps go on to the content.
        boolean[] clicked = {false};
        View button = new View(activity);
        button.setOnClickListener(v -> clicked[0] = true);
        content.addView(button, new LinearLayout.LayoutParams(480, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // The stretched picture is back at 300 px, so y 350 falls inside the button's 300–400 px
        // band.
        touch(view, MotionEvent.ACTION_DOWN, 350);
        touch(view, MotionEvent.ACTION_UP, 350);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
    }

    @Test
    public void springScrollersTakeANewGesturesFirstMoveAsItsStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MySpringScrollerView first = new MySpringScrollerView(activity, null);
        assertEquals(0, topAfterNewGesture(activity, first, first::onFinishInflate));
        MySpringScrollerView2 second = new MySpringScrollerView2(activity, null);
        assertEquals(0, topAfterNewGesture(activity, second, second::onFinishInflate));
    }

    /** A small move in the middle, with no pull, then a new gesture at the top. */
    private static int topAfterNewGesture(Activity activity, ScrollView view, Runnable inflated) {
        View content = new View(activity);
        view.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        inflated.run();
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // The first gesture ends at y 396 mid-content without pulling. The second starts at y 700
        // at the top and moves up 10 px, which is no pull. Measured from the stale 396 instead, it
        // would read as a 294 px downward pull and shift the content off top 0.
        view.scrollTo(0, 500);
        touch(view, MotionEvent.ACTION_DOWN, 400);
        touch(view, MotionEvent.ACTION_MOVE, 396);
        touch(view, MotionEvent.ACTION_UP, 396);
        view.scrollTo(0, 0);
        touch(view, MotionEvent.ACTION_DOWN, 700);
        touch(view, MotionEvent.ACTION_MOVE, 690);
        return content.getTop();
    }

    @Test
    public void gridViewWithDividerDropsItsPressWhenTheGestureIsCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridViewWithDivider grid = new GridViewWithDivider(activity, null);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, List.of("a", "b")));
        boolean[] longPressed = {false};
        grid.setOnItemLongClickListener((parent, cell, position, id) -> longPressed[0] = true);
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        touch(grid, MotionEvent.ACTION_DOWN, 10);
        touch(grid, MotionEvent.ACTION_CANCEL, 10);
        // Two seconds outlasts Android's default long-press timeout, so a long press left pending
        // after the cancel would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(longPressed[0]);
        assertFalse(grid.getChildAt(0).isPressed());
    }

    /**
     * getTextSize reports pixels, so expected sp sizes are converted with the app's display
     * metrics.
     */
    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                context.getResources().getDisplayMetrics());
    }
}
