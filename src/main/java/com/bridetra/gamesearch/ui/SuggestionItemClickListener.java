package com.bridetra.gamesearch.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A suggestion picked (now in the search box) is searched for.
 */
public class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchFragment fragment;

    public SuggestionItemClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is ignored. The search reads the box, which already holds the picked
        // suggestion.
        fragment.submitSearch();
    }
}
