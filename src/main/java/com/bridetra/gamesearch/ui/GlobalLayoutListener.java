package com.bridetra.gamesearch.ui;

import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;

/**
 * When the search page changes height (the keyboard comes or goes) while the empty search box has
 * the focus, the search history drops down: the box itself only suggests once something is typed.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SearchFragment fragment;
    private int lastHeight;

    public GlobalLayoutListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int height = fragment.rootView.getHeight();
        AutoCompleteTextView input = fragment.searchInput;
        // lastHeight starts at 0, so the first layout with a real height also counts as a change.
        if (height != lastHeight && input.hasFocus() && input.getText().length() == 0
                && fragment.suggestions != null && !fragment.suggestions.isEmpty()) {
            input.showDropDown();
        }
        // Updated on every layout, so only a change in height can open the drop-down.
        lastHeight = height;
    }
}
