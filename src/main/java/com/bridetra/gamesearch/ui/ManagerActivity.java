/*
 * Lists the download rows first, then one built update row for each updatable app not already
 * among the downloads, rebuilding the whole list in refresh. refresh runs on creation, on each
 * package change from AppManager and on each change reported through the count receiver. A row's
 * status, by its position in STATUSES, picks both its state text and its action label; a click on
 * the action button dispatches by status to pause, resume, install, launch or update, while the
 * cancel button cancels the row's download.
 */
package com.bridetra.gamesearch.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppCache;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.appmonitor.AppStatusMonitorTask;
import com.bridetra.gamesearch.broadcast.DownLoadPopNumReceiver;
import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.mode.PackageMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The download manager: every download, then the installed games that have an update, each row
 * with the button of its status and, for downloads, a cancel button.
 */
public class ManagerActivity extends HeaderCoinBackBaseActivity implements
        AppManager.PackageListener, DownLoadPopNumReceiver.DownloadCountListener,
        View.OnClickListener {
    /** The statuses in the order of the manager_states and manager_actions arrays. */
    private static final int[] STATUSES = {PackageMode.STATUS_PENDING,
            PackageMode.STATUS_RUNNING, PackageMode.STATUS_PAUSED, PackageMode.STATUS_FAILED,
            PackageMode.STATUS_DOWNLOADED, PackageMode.STATUS_INSTALLED,
            PackageMode.STATUS_UPDATE};

    /**
     * The adapter reads positions straight from this list, and refresh follows each rebuild with
     * notifyDataSetChanged.
     */
    private final List<PackageMode> rows = new ArrayList<PackageMode>();
    private final DownLoadPopNumReceiver countReceiver = new DownLoadPopNumReceiver();
    private final RowAdapter adapter = new RowAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.manager_activity;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.manager_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(R.id.manager_list)).setAdapter(adapter);
        countReceiver.listeners.add(this);
        // The receiver is registered for both the apps-changed and the updatable-list-initialized
        // actions.
        IntentFilter filter = new IntentFilter(AppStatusMonitorTask.ACTION_APPS_CHANGED);
        filter.addAction(AppStatusMonitorTask.ACTION_UPDATABLELIST_INITIALIZED);
        registerReceiver(countReceiver, filter);
        AppManager.addPackageListener(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate, before super.onDestroy.
        AppManager.removePackageListener(this);
        unregisterReceiver(countReceiver);
        super.onDestroy();
    }

    private void refresh() {
        // Rebuilt from scratch each time, so stale rows never linger after a download finishes or
        // is cancelled.
        rows.clear();
        rows.addAll(AppManager.getDownloads());
        // Package names of the download rows, so an app both downloading and updatable shows only
        // its download row.
        Set<String> downloading = new HashSet<String>();
        for (PackageMode row : rows) {
            downloading.add(row.packageName);
        }
        for (DownloadAppMode app : AppCache.UpdatableApps.list()) {
            if (!downloading.contains(app.packageName)) {
                // Copies what the update row needs: package, game id and url for updateApp, the
                // name for its text, and the version name shown after its state.
                PackageMode row = new PackageMode();
                row.gameId = app.gameId;
                row.gameName = app.gameName;
                row.packageName = app.packageName;
                row.downloadUrl = app.downloadUrl;
                row.updateInfo = app.versionName;
                row.status = PackageMode.STATUS_UPDATE;
                rows.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPackageChanged(PackageMode packageMode) {
        refresh();
    }

    @Override
    public void onDownloadPopNumChanged(Intent intent) {
        refresh();
    }

    @Override
    public void onClick(View view) {
        // Both buttons carry their row position as tag, set in getView, so this one listener
        // serves every row.
        PackageMode row = rows.get((Integer) view.getTag());
        if (view.getId() == R.id.manager_item_cancel) {
            // Cancel acts on the download id whatever the status and skips the status switch.
            AppManager.cancelDownload(row.downloadId);
            return;
        }
        switch (row.status) {
            case PackageMode.STATUS_PENDING:
            case PackageMode.STATUS_RUNNING:
                AppManager.pauseDownload(row.downloadId);
                break;
            case PackageMode.STATUS_PAUSED:
            case PackageMode.STATUS_FAILED:
                // Failed downloads are resumed the same way as paused ones.
                AppManager.resumeDownload(row.downloadId, null);
                break;
            case PackageMode.STATUS_DOWNLOADED:
                installPackage(row.packageName, row.downloadId, row.downloadDest);
                break;
            case PackageMode.STATUS_INSTALLED:
                startGame(row.packageName, row.gameName, row.gameId);
                break;
            case PackageMode.STATUS_UPDATE:
                AppManager.updateApp(row.packageName, row.gameId, row.downloadUrl);
                break;
            default:
                break;
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public PackageMode getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.manager_item, parent, false);
                view.findViewById(R.id.manager_item_action).setOnClickListener(ManagerActivity.this);
                view.findViewById(R.id.manager_item_cancel).setOnClickListener(ManagerActivity.this);
            }
            PackageMode row = rows.get(position);
            // Finds the status's position in STATUSES, which indexes both string arrays:
            // STATUS_DOWNLOADED gives 4, the fifth state and action.
            int index = 0;
            while (index < STATUSES.length && STATUSES[index] != row.status) {
                index++;
            }
            String state = getResources().getStringArray(R.array.manager_states)[index];
            if (row.status == PackageMode.STATUS_RUNNING || row.status == PackageMode.STATUS_PAUSED) {
                // Percent in integer math, multiplying before dividing: 30 of 120 gives 3000 / 120
                // = 25; a total of 0 or less shows 0% instead of dividing by zero.
                state += " " + (row.totalSize > 0 ? row.currentSize * 100 / row.totalSize : 0) + "%";
            } else if (row.status == PackageMode.STATUS_UPDATE) {
                state += " " + row.updateInfo;
            }
            ((TextView) view.findViewById(R.id.manager_item_name)).setText(row.gameName);
            ((TextView) view.findViewById(R.id.manager_item_state)).setText(state);
            Button action = (Button) view.findViewById(R.id.manager_item_action);
            action.setText(getResources().getStringArray(R.array.manager_actions)[index]);
            // Tags are set on every bind because a recycled view keeps the listeners attached when
            // it was first inflated but now shows another position.
            action.setTag(position);
            View cancel = view.findViewById(R.id.manager_item_cancel);
            cancel.setTag(position);
            // Rows with a negative download id get no cancel button.
            cancel.setVisibility(row.downloadId < 0 ? View.GONE : View.VISIBLE);
            return view;
        }
    }
}
