/*
 * Drives the classes page's loading. request sends the category query with the answer callback the
 * loader passes in. The result of that query goes unchanged to GameClassFragement's onDataLoaded
 * or onError. The class holds no state beyond the fragment.
 */
package com.bridetra.gamesearch.ui.gameclass;

import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.work.DataLoader;

/**
 * Asks the server for the categories and hands the answer to the classes page.
 */
public class GameLoadCallback implements DataLoader.LoadCallback {
	private final GameClassFragement fragment;

	public GameLoadCallback(GameClassFragement fragment) {
		this.fragment = fragment;
	}

	@Override
	public void request(GameGuideApi.VideoListCallback answer) {
		GameGuideApi.getInstance().requestCategories(answer);
	}

	@Override
	public void onSuccess(BaseResponse response) {
		fragment.onDataLoaded(response);
	}

	@Override
	public void onError(int taskType, int what, int status, String info) {
		fragment.onError(taskType, what, status, info);
	}
}
