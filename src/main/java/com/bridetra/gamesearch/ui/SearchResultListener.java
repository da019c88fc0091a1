/*
 * Builds the search bar's one-row popup from a search answer and stores the pieces in fields of
 * the bar activity, where its other listeners read them later. Any open popup is dismissed first,
 * so an empty answer or a finishing activity leaves none. Otherwise only the first item is used.
 * Its row view, action button, holder and adapter go onto the bar, all three tap targets share the
 * bar's itemClickListener, and the popup drops below searchBar at full width.
 */
package com.bridetra.gamesearch.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.SearchPopupAdapter;
import com.bridetra.gamesearch.holder.SearchItemHolder;
import com.bridetra.gamesearch.mode.SearchResultMode;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.view.AnimationDrawableView;

import java.util.List;

/**
 * The answer to the text typed in a search bar: the game found first shows as the one row of a
 * popup under the bar, with the button of its package's status; nothing found closes the popup.
 */
public class SearchResultListener implements GameGuideApi.VideoListCallback {
    private final SearchBarBaseActivity bar;

    public SearchResultListener(SearchBarBaseActivity bar) {
        this.bar = bar;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        List<SearchResultMode.SearchItem> items = ((SearchResultMode) response).getItems();
        // Dismissed before the checks, so a row from an older answer does not stay up.
        bar.dismissPopup();
        if (items.isEmpty() || bar.isFinishing()) {
            return;
        }
        SearchResultMode.SearchItem item = items.get(0);
        // Inflated with no parent, so the layout root's layout params are not applied.
        bar.itemView = bar.getLayoutInflater().inflate(R.layout.search_item, null);
        bar.actionButton = (AnimationDrawableView) bar.itemView.findViewById(R.id.search_item_action);
        // Must be set before any tap, since SearchItemClickListener reads the item from
        // searchHolder.
        bar.searchHolder = new SearchItemHolder(bar.itemView, item);
        bar.itemView.setOnClickListener(bar.itemClickListener);
        bar.actionButton.setOnClickListener(bar.itemClickListener);
        bar.itemView.findViewById(R.id.search_item_share).setOnClickListener(bar.itemClickListener);
        bar.updateItemButton(item);
        bar.popupAdapter = new SearchPopupAdapter(bar.itemView, item);
        bar.popupList = new ListView(bar);
        bar.popupList.setAdapter(bar.popupAdapter);
        bar.popupWindow = new PopupWindow(bar.popupList, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bar.popupWindow.showAsDropDown(bar.searchBar);
    }
}
