/*
 * A TextView that reports itself focused at all times, so a marquee set on it keeps scrolling.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * TextView starts its marquee only when focused or selected, so returning true scrolls the
     * text without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
