/*
 * Shows the lottery's games in a grid and keeps each item's install and download status current.
 * updateGameList hands the list to a daemon thread that asks PackageHelper for the status of every
 * package, then sets the adapter's data on the UI thread. A PackageHelper listener, registered in
 * onActivityCreated and removed in onDestroy, feeds status changes through a handler that delays
 * them 100 ms and redraws only the visible cell of the changed game. Calls into the adapter are
 * skipped until onCreateView has created it.
 */
package com.bridetra.gamesearch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.GameListAdapter;
import com.bridetra.gamesearch.adapter.LotteryGameAdapter;
import com.bridetra.gamesearch.app.PackageHelper;
import com.bridetra.gamesearch.mode.GameItem;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.mode.PackageQuery;
import com.bridetra.gamesearch.tools.LogUtils;
import com.bridetra.gamesearch.tools.NumberUtils;
import com.bridetra.gamesearch.view.LotteryGridView;
import com.bridetra.gamesearch.view.ScrollEventScrollerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ScrollEventListener so the activity's scroll view can forward scroll events to it;
 * onScrollEvent does nothing.
 */
public class LotteryGameListFragment extends Fragment implements
        ScrollEventScrollerView.ScrollEventListener {

    private LotteryGridView gridView;
    /**
     * Created in onCreateView and null before that, so the public methods check it.
     */
    LotteryGameAdapter adapter;

    private View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered once the activity exists, and paired with the unregister call in onDestroy.
        PackageHelper.registerListener(packageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the cached root, first removing it from its previous parent because a view can
        // have only one parent.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(rootView);
            }

            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.lottery_game_list_fragment, null);
            gridView = (LotteryGridView) rootView
                    .findViewById(R.id.gv_lottery_game_list);
            adapter = new LotteryGameAdapter(
                    getActivity());
            adapter.setGridView(gridView);
            gridView.setAdapter(adapter);
        }

        return rootView;
    }

    /**
     * Runs on the main thread; msg.obj is the changed package, and msg.what carries the state but
     * is not read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PackageMode changedPackage = (PackageMode) msg.obj;
            if (changedPackage == null || NumberUtils.isEmpty(changedPackage.gameId)) {
                return;
            }

            // Only visible children are checked, and the loop stops at the first match; for
            // example, with first visible position 6, child 2 shows item 8.
            int len = gridView.getChildCount();
            // Child index i shows adapter item first visible position + i.
            for (int i = 0; i < len; i++) {
                View view = gridView.getChildAt(i);
                GameItem data = (GameItem) adapter
                        .getItem(gridView.getFirstVisiblePosition() + i);
                if (changedPackage.gameId.equals(data.packageMode.gameId)) {
                    adapter.updateItemView(view, data);
                    break;
                }
            }
        }
    };

    /**
     * Null or empty input returns without calling the listener; otherwise resolution runs on a
     * daemon thread.
     */
    private void resolveInBackground(final List<GameItem> packages,
                                     final GameListAdapter.ResolveListener listener) {
        if (packages == null || packages.isEmpty()) {
            return;
        }

        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        resolvePackages(packages, listener);
                    }
                });
        thread.setDaemon(true);
        thread.start();
    }

    final void resolvePackages(List<GameItem> packages, final GameListAdapter.ResolveListener listener) {
        // Works on a copy of the list; the GameItem objects themselves are shared and updated in
        // place.
        final ArrayList<GameItem> items = new ArrayList<GameItem>(packages);
        ArrayList<PackageQuery> toBeResolvedPackages = new ArrayList<PackageQuery>();
        for (GameItem item : items) {
            // Builds one query per item in item order; an empty version code becomes -1, and a
            // non-empty one must be an integer string or Integer.valueOf throws.
            toBeResolvedPackages.add(new PackageQuery(item.getPackageName(), item.getVersionName(),
                    NumberUtils.isEmpty(item.getVersionCode()) ? -1 : Integer
                            .valueOf(item.getVersionCode()), item.getDownloadUrl(), item
                    .getGameId()));
        }
        Map<PackageQuery, PackageMode> resolved = PackageHelper
                .queryPackageStatus(toBeResolvedPackages);
        if (resolved != null) {
            for (PackageQuery query : resolved.keySet()) {
                // Since queries were added in item order, a query's index is also its item's
                // index; items missing from the map keep their previous status.
                GameItem item = items.get(toBeResolvedPackages
                        .indexOf(query));
                item.packageMode = resolved.get(query);
                item.status = item.packageMode.status;
            }

            // getActivity is null once the fragment is detached, and then the results are dropped;
            // a null map likewise never reaches the listener.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(items);
                        }
                    }
                });
            }
        }
    }

    public void downloadAll() {
        if (adapter != null) {
            adapter.downloadAll();
        }
    }

    public void startDownloadFromIntent(Intent data) {
        if (adapter != null) {
            Bundle bundle = data.getExtras();
            // arg2 holds the download url and arg1 the package; both must be non-empty. The caller
            // checks that data has extras.
            String url = bundle.getString("arg2");
            String pkg = bundle.getString("arg1");
            if (!NumberUtils.isEmpty(pkg)
                    && !NumberUtils.isEmpty(url)) {
                LogUtils.debug("tim", "获取下载权限： " + "url: " + url + "\npkg: " + pkg);
                adapter.startDownload(url, pkg);
            }
        }
    }

    /**
     * Takes effect only once onCreateView has created the adapter.
     */
    public void setResultListener(LotteryActivity.ResultListener resultListener) {
        if (adapter != null) {
            adapter.setResultListener(resultListener);
        }
    }

    public void updateGameList(List<GameItem> packages) {
        if (packages != null) {
            // The resolved list replaces the adapter's data on the UI thread.
            resolveInBackground(packages, new GameListAdapter.ResolveListener() {
                @Override
                public void onResult(List<GameItem> packages) {
                    if (adapter != null) {
                        adapter.setData(packages);
                    }
                }
            });
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private PackageHelper.PackageListener packageListener = new PackageHelper.PackageListener() {
        @Override
        public void onStateChanged(int state, PackageMode changedPackage) {
            // what holds the state and obj the package, so removeMessages below matches on both,
            // comparing the object by identity.
            Message message = handler.obtainMessage();
            message.obj = changedPackage;
            message.what = state;

            // Coalesces updates: within 100 ms only the newest change of each state of a package is
            // delivered.
            handler.removeMessages(state, changedPackage);
            handler.sendMessageDelayed(message, 100);
        }

    };

    @Override
    public void onDestroy() {
        // Pending updates are removed before gridView is nulled, so handleMessage never runs on a
        // null grid.
        handler.removeCallbacksAndMessages(null);
        if (gridView != null) {
            gridView.setAdapter(null);
            gridView = null;
        }

        if (packageListener != null) {
            // Unregistered so PackageHelper no longer calls into this destroyed fragment.
            PackageHelper.unregisterListener(packageListener);
            packageListener = null;
        }

        super.onDestroy();
    }

    @Override
    public void onScrollEvent() {
    }
}
