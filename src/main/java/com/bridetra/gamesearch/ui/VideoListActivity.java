/*
 * Shows a paged list of videos for one game id, with pull-down refresh and a loading or no-more
 * footer at the bottom of the list. onCreate, the error-layout retry and pull-down all request the
 * first page through GameGuideApi with firstPageCallback, while loadNextPage asks for the page
 * after pageIndex with nextPageCallback. Both callbacks end in handleResult, which picks the
 * footer, updates pageIndex and fills the one VideoListAdapter. At any time the screen shows the
 * list, a progress spinner or a tappable error layout, switched by showContent, showLoading and
 * showError.
 */
package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.VideoListAdapter;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.tools.NetworkUtils;
import com.bridetra.gamesearch.view.pull.PullToRefreshBase;
import com.bridetra.gamesearch.view.pull.PullToRefreshListView;

import java.util.List;

/**
 * 视频列表界面
 */
public class VideoListActivity extends HeaderCoinBackBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    PullToRefreshListView pullRefreshList;
    private View loadingErrorLayout;
    private View loadingProgress;
    boolean isLoading;
    VideoListAdapter adapter;

    /**
     * Holds the footer currently in use; handleResult swaps it between a loading footer and a
     * no-more-data footer, always removing the old one from the list first.
     */
    private View footerView;
    private String gameId;

    /**
     * 分页索引，-1表示还没有成功请求过数据
     */
    private int pageIndex = -1;

    /**
     * Number of items asked for in each request.
     */
    private int pageSize = 10;

    /**
     * 是否有更多数据
     */
    boolean hasMoreData = true;

    @Override
    public int getLayoutId() {
        return R.layout.video_list_activity;
    }

    @Override
    public String getTitleText() {
        return "精彩视频";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because showLoading and the callbacks use the views and adapter set up here.
        initViews();
        // The id is read once and then removed from the intent, so a recreated screen takes it
        // from its saved state.
        gameId = savedInstanceState != null ? savedInstanceState.getString("gameid")
                : getIntent().getStringExtra("gameid");
        getIntent().removeExtra("gameid");
        // 默认加载
        showLoading();
        // Passing 0 requests API page 1, and firstPageCallback handles the result as a refresh.
        loadVideos(0, firstPageCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gameid", gameId);
    }

    /**
     * A field initializer runs before onCreate, so this listener exists by the time initViews
     * registers it.
     */
    private PullToRefreshBase.OnLastItemVisibleListener scrollListener = new VideoListScrollListener(this);

    private View createLoadingFooter() {

        View footer = View.inflate(this, R.layout.loading_layout, null);
        TextView textViewLoading = (TextView) footer.findViewById(R.id.loading_text);
        textViewLoading.setText(R.string.pull_to_refresh_refreshing_label);
        // Starts GONE, so the footer takes no space until setFooterVisible(true) shows it.
        footer.setVisibility(View.GONE);

        return footer;
    }

    private void initViews() {
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshListener(this);
        loadingErrorLayout = findViewById(R.id.loading_error_layout);
        loadingErrorLayout.setOnClickListener(this);
        loadingProgress = findViewById(R.id.network_loading_pb);
        // Only creates the adapter here; the result is ignored, and the adapter is attached in
        // handleResult when the first non-empty page arrives.
        ensureAdapter();
        ListView listView = pullRefreshList.getRefreshableView();
        pullRefreshList.setOnLastItemVisibleListener(this.scrollListener);
        footerView = createLoadingFooter();
        listView.addFooterView(footerView);
    }

    private void showLoading() {
        pullRefreshList.setVisibility(View.INVISIBLE);
        loadingErrorLayout.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Like showContent, this ends the pull-to-refresh indicator, so a pull gesture never stays
     * spinning when the error layout appears.
     */
    final void showError() {
        pullRefreshList.setVisibility(View.INVISIBLE);
        pullRefreshList.onRefreshComplete();
        loadingErrorLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only when the list has no adapter yet, meaning the caller should attach this
     * one; the adapter is created once and reused.
     */
    private boolean ensureAdapter() {
        ListView listView = pullRefreshList.getRefreshableView();
        boolean addAdapter = true;
        if (listView.getAdapter() != null) {// 如果有，不能再赋值
            addAdapter = false;
        } else {
            if (adapter == null) {
                adapter = new VideoListAdapter(this);
            }
        }

        return addAdapter;
    }

    final void showContent() {
        pullRefreshList.setVisibility(View.VISIBLE);
        pullRefreshList.onRefreshComplete();
        loadingErrorLayout.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without a network nothing is requested: the refresh indicator stops and the error layout
        // replaces the list.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadVideos(0, firstPageCallback);
        } else {
            ToastUtils.showToast(this, getString(R.string.alert_network_inavailble));
            pullRefreshList.onRefreshComplete();
            showError();
        }
    }

    /**
     * Left empty, so a pull-up gesture requests nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_error_layout:// 加载出错
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showLoading();
                    loadVideos(0, firstPageCallback);
                } else {
                    ToastUtils.showToast(this, getString(R.string.alert_network_inavailble));
                    showError();
                }
                break;
        }
    }

    /**
     * 从网络加载视频
     *
     * @param pageIndex 分页索引
     */
    private void loadVideos(int pageIndex, GameGuideApi.VideoListCallback callback) {
        // The API page is one past the argument: 0 asks for page 1, and after a refresh sets
        // pageIndex to 0, loadNextPage passes 1 and asks for page 2.
        GameGuideApi.getInstance().requestVideoList(gameId, pageIndex + 1, pageSize, callback);
    }

    /**
     * 加载下一页数据
     */
    protected void loadNextPage() {
        // pageIndex is the zero-based index of the last loaded page; a failed or empty result
        // leaves it unchanged, so the next call asks for the same page again.
        this.loadVideos(pageIndex + 1, nextPageCallback);
    }

    private GameGuideApi.VideoListCallback nextPageCallback = new GameGuideApi.VideoListCallback() {

        @Override
        public void onVideoListLoaded(List videos) {
            // The footer is shown before handleResult, which hides or replaces it again on a null
            // or empty result.
            setFooterVisible(true);
            handleResult(false, videos);
        }
    };

    private GameGuideApi.VideoListCallback firstPageCallback = new GameGuideApi.VideoListCallback() {
        @Override
        public void onVideoListLoaded(List videos) {
            // Called first so the list replaces the spinner or error layout even when the result
            // is null or empty.
            showContent();
            handleResult(true, videos);
        }
    };

    private void createNoMoreFooter() {

        // Only reassigns footerView; the caller removes the old footer before and adds this one
        // after.
        footerView = View.inflate(this, R.layout.home_footer_layout, null);
        TextView tipText = (TextView) footerView.findViewById(R.id.home_footer_tip);
        tipText.setText(getString(R.string.no_more_data_tip));
    }

    private void setFooterVisible(boolean visible) {
        ListView listView = this.pullRefreshList.getRefreshableView();
        if (visible) {
            // Adds the footer only if the list has none, so repeated calls never stack footers.
            if (listView.getFooterViewsCount() == 0) {// 没有foot
                listView.addFooterView(footerView);
            }
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    private void handleResult(boolean isRefresh, List videos) {
        if (videos == null) {// 出错
            setFooterVisible(false);
            // A failed next page clears hasMoreData; a failed refresh leaves it as it was.
            if (!isRefresh) {
                hasMoreData = false;
            }
            ToastUtils.showToast(VideoListActivity.this, getString(R.string.alert_network_inavailble));
        } else if (videos.size() == 0) {// 没有数据
            // With pageIndex 1 or more (two pages loaded) the footer becomes a no-more-data
            // notice; with only the first page or none loaded it is just hidden.
            if (pageIndex > 0) {
                ListView listView = this.pullRefreshList.getRefreshableView();
                listView.removeFooterView(footerView);
                createNoMoreFooter();
                listView.addFooterView(footerView);
            } else {
                setFooterVisible(false);
            }
            if (!isRefresh) {
                hasMoreData = false;
            }
            ToastUtils.showToast(VideoListActivity.this, getString(R.string.no_new_data));
        } else {
            if (ensureAdapter()) {
                pullRefreshList.setAdapter(adapter);
            }
            boolean isPullDown = false;
            if (!isRefresh) {
                updatePageIndex(isPullDown, true);
                updateList(isPullDown, videos);
            } else if (isRefresh) {
                isPullDown = true;
                // A refresh swaps any footer, including an earlier no-more-data one, back to a
                // fresh hidden loading footer at the bottom.
                if (footerView != null) {
                    ListView listView = this.pullRefreshList.getRefreshableView();
                    listView.removeFooterView(footerView);
                    footerView = createLoadingFooter(); //再次添加到最底部
                    listView.addFooterView(footerView);
                }
                updatePageIndex(isPullDown, true);
                updateList(isPullDown, videos);
            }
        }
    }

    /**
     * 更新分页索引
     *
     * @param isRefresh     是否是刷新操作
     * @param requestResult 请求结果是否成功
     */
    protected void updatePageIndex(boolean isRefresh, boolean requestResult) {
        // A next page moves the index on, e.g. from 0 to 1; a successful refresh resets it to 0; a
        // false requestResult leaves it unchanged.
        if (!isRefresh && requestResult) {
            pageIndex++;
        } else if (requestResult) {
            pageIndex = 0; // 重置分页索引
        }
    }

    private void updateList(boolean isPullDown, List videos) {
        // A refresh drops the old items and scrolls back to the top; a next page only appends.
        if (isPullDown) {
            adapter.clearData();
            adapter.addData(videos);
            ListView listView = this.pullRefreshList.getRefreshableView();
            listView.setSelection(0);
        } else if (!isPullDown) {
            adapter.addData(videos);
        }
    }
}
