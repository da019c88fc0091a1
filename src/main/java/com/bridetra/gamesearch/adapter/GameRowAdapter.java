/*
 * Shows downloadable games as rows with icon, name, description and one action button whose label
 * follows a package state kept in a map by package name. States are looked up in bulk through
 * AppManager.queryPackageModes, both by callers through queryModes before setApps and by
 * onPackageChanged, which queries every listed game again. The row and its button share one click
 * handler: the row opens the details screen, and the button hands the state to
 * AppManager.runAction and, when that returns false, launches an installed game or queues the
 * listed version for download.
 */
package com.bridetra.gamesearch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.mode.PackageQuery;
import com.bridetra.gamesearch.ui.GameDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of games, each with the button of its package status: download, pause, resume, retry,
 * install, launch or update; a tap on the row opens the game's page. The rows follow the
 * engine's changes while the adapter is registered (AppManager.addPackageListener).
 */
public class GameRowAdapter extends BaseAdapter implements AppManager.PackageListener,
        View.OnClickListener {
    /** The statuses in the order of the manager_actions array. */
    private static final int[] STATUSES = {PackageMode.STATUS_PENDING,
            PackageMode.STATUS_RUNNING, PackageMode.STATUS_PAUSED, PackageMode.STATUS_FAILED,
            PackageMode.STATUS_DOWNLOADED, PackageMode.STATUS_INSTALLED,
            PackageMode.STATUS_UPDATE};

    /**
     * Listed games in row order; a row's position indexes this list and is stored as the tag on
     * both the row and its button.
     */
    private final List<DownloadAppMode> apps = new ArrayList<DownloadAppMode>();
    /** The package states by package name. */
    private final Map<String, PackageMode> modes = new HashMap<String, PackageMode>();
    /**
     * Row cap set by setShownCount; Integer.MAX_VALUE lets every game show.
     */
    private int shown = Integer.MAX_VALUE;

    /** The package states of the games, by package name; a background thread may ask. */
    public static Map<String, PackageMode> queryModes(List<DownloadAppMode> apps) {
        // Each game gives one query carrying its package, version, URL and game id. The returned
        // states are keyed again by their own package name, so two games with the same package
        // leave only the last state found.
        List<PackageQuery> keys = new ArrayList<PackageQuery>();
        for (DownloadAppMode app : apps) {
            keys.add(new PackageQuery(app.packageName, app.versionName, app.versionCode,
                    app.downloadUrl, app.gameId));
        }
        Map<String, PackageMode> modes = new HashMap<String, PackageMode>();
        for (PackageMode mode : AppManager.queryPackageModes(keys).values()) {
            modes.put(mode.packageName, mode);
        }
        return modes;
    }

    /** Shows these games (after the ones shown, when append); null modes keep the known states. */
    public void setApps(List<DownloadAppMode> newApps, boolean append,
            Map<String, PackageMode> newModes) {
        if (!append) {
            apps.clear();
        }
        apps.addAll(newApps);
        // Null leaves the map untouched; otherwise entries merge, so states of games dropped from
        // the list stay in the map.
        if (newModes != null) {
            modes.putAll(newModes);
        }
        notifyDataSetChanged();
    }

    /** Shows at most this many rows. */
    public void setShownCount(int count) {
        shown = count;
        notifyDataSetChanged();
    }

    @Override
    public void onPackageChanged(PackageMode packageMode) {
        // The changed package is not used on its own: all listed games are queried again, and the
        // merge keeps earlier states for packages the query leaves out.
        modes.putAll(queryModes(apps));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 10 games and a cap of 3, the list shows 3 rows.
        return Math.min(shown, apps.size());
    }

    @Override
    public DownloadAppMode getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.game_list_item, parent, false);
            // Listeners are attached only when a row is inflated and recycled rows keep them,
            // which is why both tags are rewritten on every bind below.
            view.setOnClickListener(this);
            view.findViewById(R.id.game_item_action).setOnClickListener(this);
        }
        DownloadAppMode app = apps.get(position);
        ImageLoadHelper.displayImage(app.iconUrl, (ImageView) view.findViewById(R.id.game_item_icon));
        ((TextView) view.findViewById(R.id.game_item_name)).setText(app.gameName);
        ((TextView) view.findViewById(R.id.game_item_desc)).setText(app.description);
        PackageMode mode = modes.get(app.packageName);
        int status = mode == null ? PackageMode.STATUS_NONE : mode.status;
        // STATUSES has no entry for STATUS_NONE, so an unknown state runs index up to
        // STATUSES.length and the button reads the plain download string; a paused game stops at
        // index 2 and takes manager_actions[2].
        int index = 0;
        while (index < STATUSES.length && STATUSES[index] != status) {
            index++;
        }
        Button action = (Button) view.findViewById(R.id.game_item_action);
        action.setText(index == STATUSES.length ? context.getString(R.string.download)
                : context.getResources().getStringArray(R.array.manager_actions)[index]);
        action.setTag(position);
        view.setTag(position);
        return view;
    }

    @Override
    public void onClick(View view) {
        DownloadAppMode app = apps.get((Integer) view.getTag());
        Context context = view.getContext();
        if (view.getId() != R.id.game_item_action) {
            context.startActivity(new Intent(context, GameDetailsActivity.class)
                    .putExtra("gameid", app.gameId).putExtra("gamename", app.gameName));
            return;
        }
        // A game with no known state passes null to runAction, and the switch then treats it as
        // STATUS_NONE.
        PackageMode mode = modes.get(app.packageName);
        if (AppManager.runAction(context, mode)) {
            return;
        }
        switch (mode == null ? PackageMode.STATUS_NONE : mode.status) {
            case PackageMode.STATUS_INSTALLED:
                AppManager.launchGame(context, app.packageName);
                break;
            default: // none or an update: the listed version
                AppManager.addDownload(-1L, app, null);
                break;
        }
    }
}
