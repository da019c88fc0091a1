/*
 * Backs the search popup's list with exactly one row: a view and a search item that the caller
 * builds.
 */
package com.bridetra.gamesearch.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bridetra.gamesearch.mode.SearchResultMode.SearchItem;

/**
 * The search popup's list: the one row of the game found first.
 */
public class SearchPopupAdapter extends BaseAdapter {
    private final View row;
    private final SearchItem item;

    public SearchPopupAdapter(View row, SearchItem item) {
        this.row = row;
        this.item = item;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public SearchItem getItem(int position) {
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same prebuilt row is returned for every call, and convertView is never used.
        return row;
    }
}
