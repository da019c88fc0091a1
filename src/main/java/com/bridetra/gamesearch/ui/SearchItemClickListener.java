/*
 * Routes taps on the search popup's single row to the search-bar activity that owns it. The item
 * is read from the bar's searchHolder on every tap, not from the view, so the listener only works
 * once the popup row has been built and the holder set. The share button and the action button are
 * told apart by view id, and any other id counts as a tap on the row. The action button calls one
 * thing per package status, and a status outside the listed ones does nothing.
 */
package com.bridetra.gamesearch.ui;

import android.view.View;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.mode.SearchResultMode;

/**
 * Taps in the search popup's row: the button acts on the game's package by its status (download,
 * pause, resume, retry, install, launch, update), the share button shares the game, and the row
 * opens the game's details.
 */
public class SearchItemClickListener implements View.OnClickListener {
    private final SearchBarBaseActivity bar;

    public SearchItemClickListener(SearchBarBaseActivity bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        // Read fresh on each tap, so the row acts on whatever item the holder carries at that
        // moment.
        SearchResultMode.SearchItem item = bar.searchHolder.getItem();
        if (view.getId() == R.id.search_item_share) {
            bar.showShareDialog(item);
        } else if (view.getId() != R.id.search_item_action) {
            bar.openGameDetails(false, item.getGameId(), item.getGameName());
        } else {
            switch (item.getStatus()) {
                case PackageMode.STATUS_NONE:
                    // A new download first goes through the network check, and the queue starts
                    // here only when the check returns true; SearchResultActivity's
                    // onActivityResult handles this request code later.
                    if (bar.checkNetworkBeforeAction(0, item,
                            SearchBarBaseActivity.POPUPSTART_DOWNLOAD_ACTION)) {
                        bar.startDownloadQueue(item, null);
                    }
                    break;
                case PackageMode.STATUS_PENDING:
                case PackageMode.STATUS_RUNNING:
                    // Pending and running downloads share this branch: both are paused by their
                    // download id.
                    AppManager.pauseDownload(item.getDownloadId());
                    break;
                case PackageMode.STATUS_PAUSED:
                    bar.startGameAction(0, item, null);
                    break;
                case PackageMode.STATUS_FAILED:
                    bar.startDownloadAction(0, item, null);
                    break;
                case PackageMode.STATUS_DOWNLOADED:
                    // A downloaded package installs from its saved file path, while an installed
                    // one launches by package name.
                    AppManager.installPackage(bar, item.getSavePath());
                    break;
                case PackageMode.STATUS_INSTALLED:
                    AppManager.launchGame(bar, item.getPackageName());
                    break;
                case PackageMode.STATUS_UPDATE:
                    bar.startUpdate(item);
                    break;
                default:
                    break;
            }
        }
    }
}
