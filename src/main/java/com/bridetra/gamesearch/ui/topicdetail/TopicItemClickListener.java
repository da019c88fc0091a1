package com.bridetra.gamesearch.ui.topicdetail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bridetra.gamesearch.ui.GameDetailsActivity;

/**
 * A tap on a game row opens the game's page; the header and the footer are no games.
 */
class TopicItemClickListener implements AdapterView.OnItemClickListener {
	private final TopicDetailActivity activity;

	TopicItemClickListener(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition counts the list's header, so the header and the footer give something
		// other than a TopicItem and are passed over.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof TopicItem) {
			Intent intent = new Intent(activity, GameDetailsActivity.class);
			intent.putExtra("gameid", ((TopicItem) item).getGameId());
			intent.putExtra("gamename", ((TopicItem) item).getGameName());
			activity.startActivity(intent);
		}
	}
}
