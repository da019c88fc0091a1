/*
 * Builds a screen of game categories. onCreateView inflates the layout and starts a DataLoader.
 * When a GameListResponse arrives, handleCategoryData sorts its categories into lists and appends
 * one card per category to contentLayout. Categories with more than four games get a four-column
 * grid card; the rest get two-column cards placed two per row. Every grid reports item clicks back
 * to this fragment, which opens GameDetailsActivity for the tapped game, while long presses are
 * consumed.
 */
package com.bridetra.gamesearch.ui.category;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.adapter.CategoryAdapter;
import com.bridetra.gamesearch.adapter.CategoryGridAdapter;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.GameListResponse;
import com.bridetra.gamesearch.mode.GameInfo;
import com.bridetra.gamesearch.statistics.ClickNumStatistics;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.ui.GameDetailsActivity;
import com.bridetra.gamesearch.ui.HeaderHallBaseFragment;
import com.bridetra.gamesearch.ui.RoundCornerImageView;
import com.bridetra.gamesearch.view.GridViewWithDivider;
import com.bridetra.gamesearch.work.DataLoader;

import java.util.ArrayList;
import java.util.List;

public class GameCategoryFragement extends HeaderHallBaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GameGuideApi.VideoListCallback {
	private LinearLayout contentLayout;
	CategoryAdapter adapter;
	/**
	 * Each grid built by createCategoryView is added here, in the order the cards are built.
	 */
	private List<GridViewWithDivider> gridViews = new ArrayList<GridViewWithDivider>();
	ArrayList<GameInfo> games;
	/**
	 * Labelled categories are inserted at index 0, so they end up in reverse arrival order ahead
	 * of the unlabelled ones, which keep their order.
	 */
	private ArrayList<GameInfo> namedCategories = new ArrayList<GameInfo>();
	/**
	 * Holds name + "##" + id for unlabelled categories only; for example, name Puzzle with id 7
	 * gives "Puzzle##7".
	 */
	private ArrayList<String> categoryKeys = new ArrayList<String>();
	/**
	 * A category goes here only when it has more than four games, so one with exactly four lands
	 * in singleRowCategories.
	 */
	private ArrayList<GameInfo> multiRowCategories = new ArrayList<GameInfo>();
	private ArrayList<GameInfo> singleRowCategories = new ArrayList<GameInfo>();

	public void addViewTo(LinearLayout parent, View view) {
		parent.addView(view);
	}

	/**
	 * Shared by every card icon so that all four corners are rounded, with the radius of 7 set in
	 * createCategoryView.
	 */
	final boolean[] cornerFlags = new boolean[] { true, true, true, true };

	@Override
	public void onDataLoaded(BaseResponse response) {
		// The cast assumes the loader always delivers a GameListResponse.
		handleCategoryData((GameListResponse) response);
	}
	
	private View.OnClickListener itemClickListener = new CategoryClickListener(this);
	


	/**
	 * Load errors are ignored, so the screen stays as inflated with no cards.
	 */
	@Override
	public void onError(int taskType, int what, int status, String info) {
	}

	private void handleCategoryData(GameListResponse categoryGameResponse) {
		// A null or empty response adds nothing to the layout.
		if (null != categoryGameResponse
				&& categoryGameResponse.getCategories().size() > 0) {
			games = categoryGameResponse.getCategories();
			for (int i = 0; i < games.size(); i++) {
				GameInfo game = games.get(i);
				// Labelled entries go to the front of the list
				if (null != game.getLabel() && !"".equals(game.getLabel())) {
					namedCategories.add(0, game);
				} else {
					namedCategories.add(game);
					categoryKeys.add(game.getName() + "##" + game.getId());
				}
				if (game.getGames().size() > 4) {
					multiRowCategories.add(game);
				} else {
					singleRowCategories.add(game);
				}
			}

			// Cards are ordered with the first multi-row category, then all paired single-row
			// categories, then the remaining multi-row ones; for example, multi [A, B] and single
			// [c, d, e] give A, row(c, d), row(e), B.
			if (multiRowCategories.size() > 0) {
				for (int i = 0; i < multiRowCategories.size(); i++) {
					addViewTo(contentLayout,
							createCategoryView(multiRowCategories.get(i), 4));
					if (i == 0) {
						addSingleRowCategories();
					}
				}
			} else {
				// With no multi-row categories, the two-per-row cards are the whole screen.
				addSingleRowCategories();
			}
		}
	}

	/**
	 * numColumns drives both the grid's column count and the CategoryGridAdapter, so the two stay
	 * in step (4 for large categories, 2 for small ones).
	 */
	public View createCategoryView(GameInfo gameInfo, int numColumns) {
		View child = View.inflate(getActivity().getApplicationContext(),
				R.layout.game_classes_item, null);
		RoundCornerImageView imageView = (RoundCornerImageView) child
				.findViewById(R.id.iv_game_icon);
		imageView.setCornerFlags(cornerFlags);
		imageView.setCornerRadius(7);
		TextView titleView = (TextView) child.findViewById(R.id.title);
		titleView.setText(gameInfo.getName());
		ImageLoadHelper.displayImage(gameInfo.getIconUrl(), imageView);
		GridViewWithDivider resultsGridView = (GridViewWithDivider) child
				.findViewById(R.id.gv_category_recom_games);
		// Item clicks and long clicks from every grid come back to this fragment's onItemClick and
		// onItemLongClick.
		resultsGridView.setOnItemLongClickListener(this);
		gridViews.add(resultsGridView);
		resultsGridView.setNumColumns(numColumns);
		resultsGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		CategoryGridAdapter adapter = new CategoryGridAdapter(
				getActivity().getApplicationContext(), gameInfo, numColumns);
		resultsGridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		resultsGridView.setOnItemClickListener(this);
		// The tag holds this card's GameInfo, and the same itemClickListener is set on every card.
		child.setTag(gameInfo);
		child.setOnClickListener(itemClickListener);
		return child;
	}

	// Lays out the smaller categories two per row
	public void addSingleRowCategories() {
		LinearLayout parent = null;
		for (int i = 0; i < singleRowCategories.size(); i++) {
			if (i % 2 == 0) {
				parent = new LinearLayout(getActivity().getApplicationContext());
				parent.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			View view = createCategoryView(singleRowCategories.get(i), 2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 on each card makes two cards in a row share its width equally.
			params.weight = 1;
			view.setLayoutParams(params);
			parent.addView(view);

			if (i % 2 == 1) {
				addViewTo(contentLayout, parent);
				parent = null;
			}
		}

		// Only an odd count leaves an unattached row here, holding just the last card.
		if (null != parent) {
			addViewTo(contentLayout, parent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reuse the existing view after detaching it from its old parent
		if (rootView != null) {
			// If the cached view has no parent, control falls through and a fresh view is inflated
			// and loaded again.
			ViewParent parent = rootView.getParent();
			if (parent != null && (parent instanceof ViewGroup)) {
				((ViewGroup) parent).removeView(rootView);
				return rootView;
			}
		}
		rootView = inflater.inflate(
				R.layout.game_class_activity, null);
		initViews();

		// contentLayout is looked up before loading starts, since handleCategoryData adds every
		// card to it.
		contentLayout = (LinearLayout) rootView
				.findViewById(R.id.sl_game_categories_content);
		adapter = new CategoryAdapter(getActivity());

		loadCategories();

		return this.rootView;
	}

	private void openGameDetails(GameInfo.Brief game) {
		Intent intent = new Intent(getActivity().getApplicationContext(),
				GameDetailsActivity.class);
		intent.putExtra("gameid", game.gameId);
		intent.putExtra("gamename", game.gameName);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().getApplicationContext().startActivity(intent);
	}

	void recordClick(String gameName, String gameId) {
		ClickNumStatistics.recordClick(getActivity(), gameName,
				gameId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		// The grid adapter's items are assumed to be GameInfo.Brief; a null item opens nothing.
		GameInfo.Brief gameInfo = (GameInfo.Brief) adapter.getItem(position);
		if (null != gameInfo) {
			openGameDetails(gameInfo);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Returning true consumes the long press, so it triggers no further handling.
		return true;
	}

	private void loadCategories() {
		DataLoader loader = new DataLoader(this.getActivity(), new CategoryLoadCallback(this));
		// attachView receives the freshly inflated rootView, so this must run after inflation.
		loader.attachView(rootView);
		loader.start();

	}

}
