package com.bridetra.gamesearch.ui.topicdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.BaseGameAdapter;
import com.bridetra.gamesearch.app.PackageHelper;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.mode.PackageQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The games of a topic, each row with its icon, name, description and the button of its status.
 */
public class TopicAdapter extends BaseGameAdapter {
	private final TopicDetailActivity activity;
	private final List<TopicItem> items = new ArrayList<TopicItem>();

	public TopicAdapter(TopicDetailActivity activity) {
		this.activity = activity;
	}

	/** Shows the topic's own games in place of any shown before. */
	public void setTopic(TopicDetail topic) {
		// The same TopicItem objects the topic holds are shown, and they take their package states
		// here.
		items.clear();
		appendItems(topic.getItems());
	}

	/** Adds a page of games, each with the present state of its package. */
	void appendItems(List<TopicItem> page) {
		// One query per game, in page order, so that queries.get(i) belongs to page.get(i).
		ArrayList<PackageQuery> queries = new ArrayList<PackageQuery>();
		for (TopicItem item : page) {
			queries.add(item.toQuery());
		}
		// The states are asked once for the whole page; a game missing from the answer gets a null
		// mode.
		Map<PackageQuery, PackageMode> modes = PackageHelper.queryPackageStatus(queries);
		for (int i = 0; i < page.size(); i++) {
			page.get(i).setPackageMode(modes.get(queries.get(i)));
		}
		items.addAll(page);
		notifyDataSetChanged();
	}

	/** A package changed in the engine: the rows of that package take its new state. */
	void updatePackage(PackageMode mode) {
		// Several rows may share a package, and every one of them is updated and redrawn.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPackageName().equals(mode.packageName)) {
				items.get(i).setPackageMode(mode);
				refreshItem(i);
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no id of their own, so the position stands in for one.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.topic_game_item, parent, false);
		}
		// Every field is set again, so a recycled view keeps nothing of its last row.
		TopicItem item = items.get(position);
		ImageLoadHelper.displayImage(item.getIconUrl(), (ImageView) view.findViewById(R.id.icon));
		((TextView) view.findViewById(R.id.name)).setText(item.getGameName());
		((TextView) view.findViewById(R.id.description)).setText(item.getDescription());
		bindButton((TextView) view.findViewById(R.id.action), item.getPackageMode(), position);
		return view;
	}
}
