/*
 * Binds a search result to its row once, at construction, by filling in the title, subtitle and
 * icon. It keeps the item so that code handling the row, such as a click, can get it back through
 * getItem.
 */
package com.bridetra.gamesearch.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.mode.SearchResultMode.SearchItem;

/**
 * A search row (layout search_item) showing its game: icon, name and description.
 */
public class SearchItemHolder {
    private final SearchItem item;

    public SearchItemHolder(View row, SearchItem item) {
        this.item = item;
        ((TextView) row.findViewById(R.id.search_item_title)).setText(item.getGameName());
        ((TextView) row.findViewById(R.id.search_item_subtitle)).setText(item.getDescription());
        // Uses ImageLoadHelper's default options, which set no placeholder, so nothing is drawn in
        // the icon while it loads or if loading fails.
        ImageLoadHelper.displayImage(item.getIconUrl(), (ImageView) row.findViewById(R.id.search_item_icon));
    }

    public SearchItem getItem() {
        return item;
    }
}
