package com.bridetra.gamesearch.view;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A guide shown over the screen at once; a tap on it closes it.
 */
public class GuidePopWindow extends PopupWindow implements View.OnClickListener {

    public GuidePopWindow(FragmentActivity activity, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setOnClickListener(this);
        // Shown from the constructor, centered on the decor view; the activity's window must be
        // attached by then, or showing fails.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
