package com.bridetra.gamesearch.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The search box's suggestions: the keywords that start with the text typed, at most max of them.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {
    private final List items;
    private final int max;

    @SuppressWarnings("unchecked")
    public SuggestionAdapter(Context context, List items, int max) {
        super(context, android.R.layout.simple_dropdown_item_1line, items);
        // getItems returns this list as it was passed in, not the filtered rows.
        this.items = items;
        this.max = max;
    }

    /** The keywords, latest first. */
    public List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // Caps the shown rows at max; max 0 shows none.
        return Math.min(super.getCount(), max);
    }
}
