package com.bridetra.gamesearch.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key. On the search page it submits the search; in a search bar it
 * searches for the text typed (unless blank), which the bar then keeps.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final SearchFragment fragment;
    private final SearchBarBaseActivity bar;

    public SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
        this.bar = null;
    }

    public SearchEditorActionListener(SearchBarBaseActivity bar) {
        this.fragment = null;
        this.bar = bar;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Other actions return false, so the editor's own handling still runs.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        if (fragment != null) {
            fragment.submitSearch();
        } else if (view.getText().toString().trim().length() > 0) {
            bar.searchText = view.getText().toString();
            // The bar puts the text back in the box, which is no new typing to search as it comes.
            bar.searchOnNextChange = false;
            bar.submitSearch();
        }
        // True marks the key as handled in both modes.
        return true;
    }
}
