/*
 * Shows one card for each game category that holds more than four games. onCreateView inflates the
 * layout and starts a DataLoader, and onDataLoaded hands the GameListResponse to handleGameData.
 * handleGameData sorts categories by label and by size, then calls addCategoryCard for each large
 * one. addCategoryCard inflates a card, sets its title and icon, tags it with its GameInfo and
 * appends it to contentLayout. Load errors are only logged.
 */
package com.bridetra.gamesearch.ui.gameclass;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.GameListResponse;
import com.bridetra.gamesearch.mode.GameInfo;
import com.bridetra.gamesearch.statistics.ClickNumStatistics;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.ui.HeaderHallBaseFragment;
import com.bridetra.gamesearch.ui.RoundCornerImageView;
import com.bridetra.gamesearch.work.DataLoader;

import java.util.ArrayList;

public class GameClassFragement extends HeaderHallBaseFragment implements GameGuideApi.VideoListCallback {
	private LinearLayout contentLayout;
	/**
	 * Labelled categories are inserted at index 0, so they end up ahead of unlabelled ones in
	 * reverse arrival order.
	 */
	ArrayList<GameInfo> games = new ArrayList<GameInfo>();
	/**
	 * Holds name + "##" + id for unlabelled categories only.
	 */
	ArrayList<String> gameKeys = new ArrayList<String>();

	private void loadCategories() {
		DataLoader loader = new DataLoader(this.getActivity(), new GameLoadCallback(this));
		// attachView receives rootView, so loading must start after inflation.
		loader.attachView(rootView);
		loader.start();
	}


	/**
	 * Filled with categories that have more than four games; a category with exactly four goes to
	 * singleRowGames.
	 */
	private ArrayList<GameInfo> multiRowGames = new ArrayList<GameInfo>();
	private ArrayList<GameInfo> singleRowGames = new ArrayList<GameInfo>();

	private void handleGameData(GameListResponse gameResponse) {
		// A null or empty response leaves the screen unchanged.
		if (null != gameResponse
				&& gameResponse.getCategories().size() > 0) {
			ArrayList<GameInfo> newGames = gameResponse
					.getCategories();
			for (int i = 0; i < newGames.size(); i++) {
				GameInfo game = newGames.get(i);
				// Labelled entries go to the front of the list
				if (null != game.getLabel() && !"".equals(game.getLabel())) {
					games.add(0, game);
				} else {
					games.add(game);
					gameKeys.add(game.getName() + "##" + game.getId());
				}
				if (game.getGames().size() > 4) {
					multiRowGames.add(game);
				} else {
					singleRowGames.add(game);
				}
			}
			// Cards are appended in the order the large categories arrived.
			for (int i = 0; i < multiRowGames.size(); i++) {
				addCategoryCard(i);
			}
		}
	}

	final void recordClick(String gameName, String gameId) {
		ClickNumStatistics.recordClick(getActivity(), gameName,
				gameId);
	}

	
	/**
	 * index must be below multiRowGames.size(); handleGameData only passes such indices.
	 */
	public void addCategoryCard(int index) {
		GameInfo gameInfo = multiRowGames.get(index);
		View child = View.inflate(getActivity().getApplicationContext(),
				R.layout.game_classes_item, null);
		RoundCornerImageView imageView = (RoundCornerImageView) child
				.findViewById(R.id.iv_game_icon);
		TextView titleView = (TextView) child.findViewById(R.id.title);
		titleView.setText(gameInfo.getName());

		ImageLoadHelper.displayImage(gameInfo.getIconUrl(), imageView);
		// The tag holds this card's GameInfo, and the same itemClickListener is set on every card.
		child.setTag(gameInfo);
		child.setOnClickListener(itemClickListener);

		contentLayout.addView(child);
	}

	@Override
	public void onError(int taskType, int what, int status, String info) {
		// Errors only reach the debug log, so the screen stays empty.
		Log.d("TAG", "error");
	}

	@Override
	public void onDataLoaded(BaseResponse response) {
		// The cast assumes the loader always delivers a GameListResponse.
		handleGameData((GameListResponse) response);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the existing view after detaching it from its old parent
		if (rootView != null) {
			// If the cached view has no parent, control falls through and a new view is inflated
			// and loaded.
			ViewParent parent = rootView.getParent();
			if (parent != null && (parent instanceof ViewGroup)) {
				((ViewGroup) parent).removeView(rootView);
				return rootView;
			}
		}
		rootView = inflater.inflate(
				R.layout.game_class_activity, null);
		initViews();
		// contentLayout must be set before loading starts, because each card is added to it.
		contentLayout = (LinearLayout) rootView
				.findViewById(R.id.sl_game_categories_content);

		loadCategories();

		return this.rootView;
	}
	

	/**
	 * Created with this fragment when the instance is constructed and shared by all cards.
	 */
	private View.OnClickListener itemClickListener = new GameClassItemClickListener(this);

}
