/*
 * Drives the category tab's loading. request sends the category query with the answer callback the
 * loader passes in. The result of that query goes unchanged to GameCategoryFragement's
 * onDataLoaded or onError. The class holds no state beyond the fragment.
 */
package com.bridetra.gamesearch.ui.category;

import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.work.DataLoader;

/**
 * Asks the server for the categories and hands the answer to the category tab.
 */
public class CategoryLoadCallback implements DataLoader.LoadCallback {
	private final GameCategoryFragement fragment;

	public CategoryLoadCallback(GameCategoryFragement fragment) {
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
