/*
 * Shows a paged list of topics in a ListView that ends with a loading footer. The first page is
 * requested through a DataLoader when the view is created. Each delivered TopicList is appended to
 * the adapter and advances pageIndex. Later pages go through loadMore, which asks
 * GameGuideApi.fetchTopics for twelve topics per page. showNoMoreFooter ends paging and turns the
 * footer text into a link to another tab.
 */
package com.bridetra.gamesearch.ui.gametopic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.tools.NetworkStateUtils;
import com.bridetra.gamesearch.ui.MainHallActivity;
import com.bridetra.gamesearch.ui.SquareFragment;
import com.bridetra.gamesearch.ui.ToastUtils;
import com.bridetra.gamesearch.work.DataLoader;

public class GameTopicFragment extends Fragment implements View.OnClickListener, GameGuideApi.VideoListCallback {

	private ListView listView;
	private View rootView;
	TopicAdapter adapter;

	/**
	 * Starts at 0, becomes 1 when a view is inflated, rises by one for each delivered list, and is
	 * set to -1 once there is no more data.
	 */
	int pageIndex = 0;
	/**
	 * Starts at NONE_LOADED_PAGE (-1); loadMore fetches only while it is negative.
	 */
	int loadedPages = NONE_LOADED_PAGE;

	View footerView = null;

	/**
	 * Indicate that none page has been loaded.
	 */
	static final int NONE_LOADED_PAGE = -1;

	/**
	 * Load number of topics each time of requesting.
	 */
	static final int LOAD_TOPIC_NUM = 12;

	final void loadMore() {
		// Without a network connection, the user sees a toast and no request is made.
		if (!NetworkStateUtils.isNetworkAvailable(getActivity())) {
			ToastUtils.show(getActivity(),
					getActivity().getString(R.string.alert_network_inavailble));

		} else if (loadedPages < 0 && pageIndex > 0) {
			// pageIndex is the page number sent; for example, after the first list arrives it is
			// 2, so page 2 of 12 topics is requested. After showNoMoreFooter sets it to -1,
			// nothing is fetched.
			showLoading();
			GameGuideApi.getInstance().fetchTopics(requestCallback, pageIndex, LOAD_TOPIC_NUM);
		}
	}

	private void addTopics(TopicList topics) {
		adapter.appendTopics(topics);
		// The list is shown once topics have been appended.
		listView.setVisibility(View.VISIBLE);
	}

	private android.widget.AbsListView.OnScrollListener scrollListener = new TopicScrollListener(
			this);

	private AdapterView.OnItemClickListener itemClickListener = new TopicItemClickListener(this);

	private GameGuideApi.VideoListCallback requestCallback = new TopicRequestCallback(this);

	private View createFooterView() {
		footerView = View.inflate(getActivity(), R.layout.loading_layout, null);
		footerView.setVisibility(View.VISIBLE);
		// footerView is assigned before hideLoading, so the null guard passes and the footer
		// starts in its idle state.
		hideLoading();
		return footerView;
	}

	private void showLoading() {
		// Before createFooterView has run, there is no footer to update.
		if (null == footerView) {
			return;
		}

		TextView loadingTxt = (TextView) footerView
				.findViewById(R.id.loading_text);
		View progressbar = footerView
				.findViewById(R.id.loading_progressbar);
		loadingTxt.setText(R.string.pull_to_refresh_refreshing_label);
		progressbar.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		if (null == footerView) {
			return;
		}
		TextView loadingTxt = (TextView) footerView
				.findViewById(R.id.loading_text);
		View progressbar = footerView
				.findViewById(R.id.loading_progressbar);
		progressbar.setVisibility(View.GONE);
		loadingTxt.setText(R.string.pull_to_refresh_from_bottom_pull_label);
	}

	final void showNoMoreFooter() {
		if (null != footerView) {
			TextView loadingTxt = (TextView) footerView
					.findViewById(R.id.loading_text);
			View progressbar = footerView
					.findViewById(R.id.loading_progressbar);
			progressbar.setVisibility(View.GONE);
			loadingTxt.setText(R.string.footer_no_more_see_more);
			// getResources throws when the fragment is not attached, so the colour is applied only
			// while it is added.
			if (isAdded()) {
				loadingTxt.setTextColor(getResources().getColor(
						R.color.no_more_data_text));
			}
			// The footer text becomes clickable only in the no-more state and is handled in
			// onClick.
			loadingTxt.setOnClickListener(this);
		}

		// A pageIndex of -1 makes loadMore stop requesting.
		pageIndex = -1;

	}

	private void requestTopics() {
		DataLoader loader = new DataLoader(this.getActivity(), new TopicLoadCallback(this));
		loader.attachView(rootView);
		loader.start();
	}

	@Override
	public void onError(int taskType, int what, int status, String info) {
		// The server-supplied info text is shown as a toast.
		ToastUtils.show(getActivity(), info);
	}

	@Override
	public void onDataLoaded(BaseResponse response) {
		// pageIndex is advanced before the topics are appended.
		pageIndex++;
		addTopics((TopicList) response);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_text:
			// Opens MainHallActivity at tab 3, then asks the square screen to select its first tab
			// if an instance currently exists.
			MainHallActivity.startAtTab(getActivity(), 3);
			if (null != SquareFragment.instance)
				SquareFragment.instance.selectTabDelayed(0);
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the existing view after detaching it from its old parent
		if (rootView != null) {
			// If the cached view has no parent, a new view is inflated and the first page is
			// requested again.
			ViewParent parent = rootView.getParent();
			if (parent != null && (parent instanceof ViewGroup)) {
				((ViewGroup) parent).removeView(rootView);
				return rootView;
			}
		}

		// Paging restarts at page 1 whenever a new view is inflated.
		pageIndex = 1;
		rootView = inflater.inflate(R.layout.game_topic_fragment, null);
		listView = (ListView) rootView.findViewById(R.id.list);
		adapter = new TopicAdapter(getActivity());
		// The footer is added before setAdapter, which ListView requires on releases before API
		// 19.
		listView.addFooterView(createFooterView());
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(adapter);
		// The first page comes through the DataLoader; later pages go through requestCallback in
		// loadMore.
		requestTopics();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
