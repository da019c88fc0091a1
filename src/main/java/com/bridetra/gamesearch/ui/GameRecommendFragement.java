/*
 * This fragment shows page 1 (20 games) of the list named by getKind and getPath, and subclasses
 * override those two methods to show another list. The adapter is created with the fragment and
 * stays registered with AppManager from onCreate to onDestroy. Each onCreateView inflates a fresh
 * layout, creates a new pageState and starts a new DataLoader. Once pageState.mode has been set to
 * MODE_RELOAD, the next time the page becomes visible it clears the mode and starts the loader
 * again.
 */
package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * The game hall's page of the server's recommended games, rows with their download buttons as in
 * the home sections' lists.
 */
public class GameRecommendFragement extends Fragment implements DataLoader.LoadCallback {

    /** How the page is shown next. */
    public static class PageState {
        /** The pager has moved on: the list is asked for again when the page shows next. */
        public static final int MODE_RELOAD = 3;

        /**
         * 0 means no reload is pending, and setUserVisibleHint sets it back to 0 before it
         * reloads.
         */
        public int mode;
    }

    /**
     * Package-private and null until the first onCreateView, which replaces it every time the view
     * is built.
     */
    PageState pageState;
    private DataLoader loader;
    private ListView listView;
    /**
     * Created with the fragment itself, so it survives view recreation and remains the object
     * registered with AppManager.
     */
    private final GameRowAdapter adapter = new GameRowAdapter();

    /** The server's list that this page shows: its request kind and path. */
    int getKind() {
        return GameGuideApi.REQUEST_RECOMMENDED;
    }

    String getPath() {
        return "recommended";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addPackageListener(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.game_topic_fragment, container, false);
        listView = (ListView) root.findViewById(R.id.list);
        listView.setAdapter(adapter);
        pageState = new PageState();
        loader = new DataLoader(getActivity(), this);
        loader.attachView(root);
        loader.start();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before onCreateView, so the null check skips the reload while
        // no view or loader exists yet.
        if (isVisibleToUser && pageState != null && pageState.mode == PageState.MODE_RELOAD) {
            pageState.mode = 0;
            loader.start();
        }
    }

    @Override
    public void request(GameGuideApi.VideoListCallback answer) {
        // Requests the same single page of 20 games as GameListActivity.
        GameGuideApi.getInstance().requestGameList(getKind(), getPath(), 1, 20, answer);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        List<DownloadAppMode> apps = ((AppListResponse) response).getApps();
        adapter.setApps(apps, false, GameRowAdapter.queryModes(apps));
        // The list is made visible only once data has arrived.
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        AppManager.removePackageListener(adapter);
        super.onDestroy();
    }
}
