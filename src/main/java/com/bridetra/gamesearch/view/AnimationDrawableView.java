package com.bridetra.gamesearch.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that plays its picture when the picture (or its current state) is an animation.
 */
public class AnimationDrawableView extends ImageView {

    public AnimationDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getCurrent reaches the drawable a state list or level list shows now. Only this setter
        // starts animations; setImageDrawable does not.
        Drawable current = getDrawable() == null ? null : getDrawable().getCurrent();
        if (current instanceof AnimationDrawable) {
            ((AnimationDrawable) current).start();
        }
    }
}
