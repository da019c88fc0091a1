package com.bridetra.gamesearch.ui.gameclass;

import android.view.View;

import com.bridetra.gamesearch.mode.GameInfo;

/**
 * A tap on a category card (tagged with its GameInfo) records the click.
 */
public class GameClassItemClickListener implements View.OnClickListener {
	private final GameClassFragement fragment;

	public GameClassItemClickListener(GameClassFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a GameInfo. A null tag or a tag of another type throws here.
		GameInfo category = (GameInfo) v.getTag();
		fragment.recordClick(category.getName(), category.getId());
	}
}
