/*
 * Shows the guide list for one game, whose id comes from the launching intent's "gameid" extra.
 * onCreate inflates the layout, and initViews wires the views and sends the first request for page
 * pageIndex with 20 items. The request callbacks, the item binder and the list listeners each
 * receive this activity. bindGuideList appends guideSource's guides to the shared guides list and
 * attaches the binder and listeners, while showLoadState switches between the loading, error,
 * empty and not-found views. Tapping the error view repeats the first request.
 */
package com.bridetra.gamesearch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.data.GameGuideSource;
import com.bridetra.gamesearch.mode.GameGuide;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.view.AlwaysMarqueeTextView;
import com.bridetra.gamesearch.view.SimpleListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class GameDetailGameGuideListActivity extends Activity implements View.OnClickListener {
    private ImageView backButton;
    private AlwaysMarqueeTextView titleView;
    SimpleListView<GameGuide> guideListView;
    GameGuideSource guideSource;
    /**
     * Holds every batch that bindGuideList has added and is never cleared in this class, so each
     * bind appends rather than replaces; its size decides whether loadMoreGuides asks for another
     * page.
     */
    ArrayList<GameGuide> guides = new ArrayList<GameGuide>();
    private View emptyView;
    private View loadingView;
    private View notFoundView;
    private View networkLoadingView;
    View errorView;

    private String gameId;
    /**
     * Page index sent by both the first and the load-more request; nothing in this class changes
     * it, so as an int field it stays at 0.
     */
    int pageIndex;

    /**
     * Does nothing while guideSource is null; otherwise appends its guides and gives the whole
     * accumulated list to the view together with the item layout, the binder and the click and
     * load-more listeners.
     */
    final void bindGuideList() {
        if (guideSource != null) {
            guides.addAll(guideSource.getGuides());
            guideListView.setData(R.layout.item_game_guide_game_detail, guides,
                    new GuideItemBinder(this));
            guideListView.setOnItemClickListener(new GuideItemClickListener(this));
            guideListView.setOnLoadMoreListener(new GuideLoadMoreListener(this));
        }
    }

    private void requestGuides() {
        // Sends the game id with the stored user id and token, three empty strings, the current
        // pageIndex and a page size of 20; the result goes to a RequestGuidesCallback that holds
        // this activity.
        GameGuideApi.getInstance().requestGameGuides(
                gameId,
                AppConfigHolder.getInstance().getUserId(),
                AppConfigHolder.getInstance().getToken(),
                "", "", "",
                pageIndex, 20, new RequestGuidesCallback(this));
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.img_back);
        titleView = (AlwaysMarqueeTextView) findViewById(R.id.header_title);
        emptyView = findViewById(R.id.view_content_none);
        loadingView = findViewById(R.id.loading);
        notFoundView = findViewById(R.id.view_game_not_found);
        networkLoadingView = findViewById(R.id.network_loading_pb);
        errorView = findViewById(R.id.loading_error_layout);

        backButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        titleView.setText("攻略");
        guideListView = (SimpleListView<GameGuide>) findViewById(R.id.lv_game_guide_game_detail);
        // The list takes the screen's height rather than measuring every row, so new guides arrive
        // through the first request, a retry from the error view, or load-more at its end.
        guideListView.setWrapContent(false);
        // Must run after gameId is set, because this request sends it.
        requestGuides();
    }

    /**
     * LOADING shows only the network spinner among the views it touches, FAILED only the error
     * view, NONE only the empty view and NOT_FOUND only the not-found view; SUCCEED hides the
     * loading, empty and not-found views but leaves the spinner and error view as they were.
     */
    public void showLoadState(GameGuideStates.LoadState loadState) {
        switch (loadState){
            case LOADING:
                networkLoadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                notFoundView.setVisibility(View.GONE);
                break;
            case SUCCEED:
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                notFoundView.setVisibility(View.GONE);
                break;
            case FAILED:
                networkLoadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                notFoundView.setVisibility(View.GONE);
                break;
            case NONE:
                networkLoadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                notFoundView.setVisibility(View.GONE);
                break;
            case NOT_FOUND:
                networkLoadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                notFoundView.setVisibility(View.VISIBLE);
                break;

        }
    }
    protected void loadMoreGuides() {
        // 不足一页(20 条)时不再加载更多
        if (guides.size() < 20){
            guideListView.setFooterState((byte)3);
        }else {
            GameGuideApi.getInstance().requestGameGuides(
                    gameId,
                    AppConfigHolder.getInstance().getUserId(),
                    AppConfigHolder.getInstance().getToken(),
                    "", "", "",
                    pageIndex, 20, new LoadMoreGuidesCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.loading_error_layout:
                // Retry resends the first request, then LOADING hides the error view and shows the
                // spinner.
                requestGuides();
                showLoadState(GameGuideStates.LoadState.LOADING);
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_guide_list_layout);
        // getStringExtra returns null when the extra is missing, and that null is then passed to
        // the request.
        gameId = getIntent().getStringExtra("gameid");
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
