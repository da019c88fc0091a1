package com.bridetra.gamesearch.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Follows the search box: the clear button shows while it holds text. In a search bar the text
 * typed is also searched as it comes (the answer shows in the bar's popup); a blank box closes the
 * popup.
 */
public class SearchTextWatcher implements TextWatcher {
    private final SearchFragment fragment;
    private final SearchBarBaseActivity bar;

    /**
     * Exactly one of fragment and bar is set: this constructor is for the search page.
     */
    public SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
        this.bar = null;
    }

    /**
     * This constructor is for a search bar, where typing also searches.
     */
    public SearchTextWatcher(SearchBarBaseActivity bar) {
        this.fragment = null;
        this.bar = bar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trimmed text decides whether to search. The clear button follows the raw length, so
        // spaces alone show the button but close the popup.
        String text = s.toString().trim();
        View clearButton = fragment != null ? fragment.clearButton : bar.clearButton;
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        // In the fragment only the clear button follows the text.
        if (bar == null) {
            return;
        }
        if (text.length() > 0) {
            bar.searchGames(text);
        } else {
            bar.dismissPopup();
        }
    }
}
