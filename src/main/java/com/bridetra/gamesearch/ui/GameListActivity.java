/*
 * Subclasses pass a title resource, a request kind and a path to the constructor. onCreate binds a
 * GameRowAdapter to the list, registers it for package changes until onDestroy, and starts a
 * DataLoader over the content view. The DataLoader calls request, which asks GameGuideApi for page
 * 1 of PAGE_SIZE games, and onSuccess gives the adapter the apps together with their queried
 * package modes.
 */
package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.GameRowAdapter;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.response.AppListResponse;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.work.DataLoader;

import java.util.List;

/**
 * A game list of the server (the home sections' new, must-play and recommended games): the
 * first page of the list, rows with their download buttons.
 */
public abstract class GameListActivity extends HeaderCoinBackBaseActivity implements
        DataLoader.LoadCallback {
    /**
     * Only page 1 is requested, so this also caps how many games the list shows.
     */
    private static final int PAGE_SIZE = 20;

    private final int titleRes;
    private final int kind;
    private final String path;
    private GameRowAdapter adapter;

    protected GameListActivity(int titleRes, int kind, String path) {
        this.titleRes = titleRes;
        this.kind = kind;
        this.path = path;
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_list_activity;
    }

    @Override
    public String getTitleText() {
        return getString(titleRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new GameRowAdapter();
        ((ListView) findViewById(R.id.game_list)).setAdapter(adapter);
        // The adapter itself listens for package changes, so that its rows' download buttons can
        // follow status changes.
        AppManager.addPackageListener(adapter);
        DataLoader loader = new DataLoader(this, this);
        loader.attachView(findViewById(android.R.id.content));
        loader.start();
    }

    @Override
    protected void onDestroy() {
        AppManager.removePackageListener(adapter);
        super.onDestroy();
    }

    @Override
    public void request(GameGuideApi.VideoListCallback answer) {
        // The DataLoader supplies the answer callback, and this class receives the success through
        // onSuccess.
        GameGuideApi.getInstance().requestGameList(kind, path, 1, PAGE_SIZE, answer);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        List<DownloadAppMode> apps = ((AppListResponse) response).getApps();
        // The package modes for these apps are queried once and passed in with them, and false is
        // passed as the adapter's second argument.
        adapter.setApps(apps, false, GameRowAdapter.queryModes(apps));
    }
}
