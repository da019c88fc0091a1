package com.bridetra.gamesearch.view;

import android.widget.TabHost;

/**
 * Keeps the tag of the hall's current tab on the tab host.
 */
public class TabChangedListener implements TabHost.OnTabChangeListener {
	private final CustomFragmentTabHost host;

	public TabChangedListener(CustomFragmentTabHost host) {
		this.host = host;
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tab id is kept as the host's current tag, unchanged.
		host.currentTag = tabId;
	}
}
