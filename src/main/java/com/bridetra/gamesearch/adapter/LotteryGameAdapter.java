/*
 * Keeps a lottery's games, each carrying its own package state and status, and shows them as grid
 * cells with icon, name and an action button. resolve fetches one game's state through
 * AppManager.queryPackageMode and writes it into the GameItem, which refresh, updateItemView,
 * downloadAll and startDownload then read. A button tap runs AppManager.runAction, or downloads or
 * launches the game by its status, and then reports the game to the ResultListener.
 */
package com.bridetra.gamesearch.adapter;

import android.support.v4.app.FragmentActivity;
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
import com.bridetra.gamesearch.mode.GameItem;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.mode.PackageQuery;
import com.bridetra.gamesearch.tools.NumberUtils;
import com.bridetra.gamesearch.ui.LotteryActivity;
import com.bridetra.gamesearch.ui.ToastUtils;
import com.bridetra.gamesearch.view.LotteryGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A lottery's games in a grid, each with its icon, name and the button of its package status,
 * which drives the download engine: download, pause, resume, retry, install, launch or update.
 */
public class LotteryGameAdapter extends BaseAdapter implements View.OnClickListener {
    /** The statuses in the order of the lottery_game_actions array. */
    private static final int[] STATUSES = {PackageMode.STATUS_NONE, PackageMode.STATUS_PENDING,
            PackageMode.STATUS_RUNNING, PackageMode.STATUS_PAUSED, PackageMode.STATUS_FAILED,
            PackageMode.STATUS_DOWNLOADED, PackageMode.STATUS_INSTALLED,
            PackageMode.STATUS_UPDATE};

    /**
     * The host screen, used to inflate cells, read string arrays, launch games and show toasts.
     */
    private final FragmentActivity activity;
    private final List<GameItem> games = new ArrayList<GameItem>();
    private LotteryGridView gridView;
    private LotteryActivity.ResultListener resultListener;

    public LotteryGameAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setGridView(LotteryGridView gridView) {
        this.gridView = gridView;
    }

    public void setResultListener(LotteryActivity.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /** The games with their package states; the grid measures its full height once more. */
    public void setData(List<GameItem> games) {
        // The games are copied in, not resolved, so each GameItem must already carry the status
        // that bind reads.
        this.games.clear();
        this.games.addAll(games);
        if (gridView != null) {
            gridView.setMeasureOnce(true);
        }
        notifyDataSetChanged();
    }

    /** Looks up every game's package state again and shows it. */
    public void refresh() {
        for (GameItem game : games) {
            resolve(game);
        }
        notifyDataSetChanged();
    }

    /** Looks up the game's package state again and shows it in its grid cell. */
    public void updateItemView(View view, GameItem game) {
        // Rebinds only this cell's button, without notifyDataSetChanged, so the other cells keep
        // their labels.
        resolve(game);
        bind(view, game);
    }

    /** Starts the download of every game that is neither downloading, downloaded nor installed. */
    public void downloadAll() {
        for (GameItem game : games) {
            // Only games with no package or with an update start. The single refresh afterwards
            // resolves every game again, not just the ones started.
            if (game.status == PackageMode.STATUS_NONE || game.status == PackageMode.STATUS_UPDATE) {
                download(game, game.getDownloadUrl());
            }
        }
        refresh();
    }

    /** Starts the download of the listed game with this package from url. */
    public void startDownload(String url, String packageName) {
        // Only the first game with this package starts, from the given url rather than its own;
        // with no match nothing happens and no refresh runs.
        for (GameItem game : games) {
            if (game.getPackageName().equals(packageName)) {
                download(game, url);
                refresh();
                return;
            }
        }
    }

    private void download(GameItem game, String url) {
        // The download id comes from the game's known package state, or -1L when it has none, and
        // the same id is passed on to addDownload.
        DownloadAppMode app = new DownloadAppMode(game.getIconUrl(), game.getPackageName(),
                game.getGameId(), game.getGameName(), game.getGameName(), game.getVersionName(),
                versionCode(game), url, null, game.getFileSize(), null,
                game.packageMode == null ? -1L : game.packageMode.downloadId, null, null, null);
        app.setUpdate(game.status == PackageMode.STATUS_UPDATE);
        AppManager.addDownload(app.downloadId, app, null);
    }

    private static int versionCode(GameItem game) {
        // A version code that NumberUtils.isEmpty reports as empty gives -1; otherwise the text is
        // parsed as an int.
        return NumberUtils.isEmpty(game.getVersionCode()) ? -1
                : Integer.valueOf(game.getVersionCode());
    }

    private static void resolve(GameItem game) {
        PackageQuery query = new PackageQuery(game.getPackageName(), game.getVersionName(),
                versionCode(game), game.getDownloadUrl(), game.getGameId());
        // The query object is itself the key of the returned map. Its state's status is copied
        // onto the game so that bind can read it directly.
        game.packageMode = AppManager.queryPackageMode(query).get(query);
        game.status = game.packageMode.status;
    }

    @Override
    public void onClick(View view) {
        GameItem game = games.get((Integer) view.getTag());
        // When runAction returns true the switch gets -1 instead of the status. Otherwise none and
        // update start a download, installed launches the game and shows a toast if launching
        // fails, and any other status does nothing here.
        switch (AppManager.runAction(activity, game.packageMode) ? -1 : game.status) {
            case PackageMode.STATUS_NONE:
            case PackageMode.STATUS_UPDATE:
                download(game, game.getDownloadUrl());
                break;
            case PackageMode.STATUS_INSTALLED:
                if (!AppManager.launchGame(activity, game.getPackageName())) {
                    ToastUtils.show(activity,
                            activity.getString(R.string.game_cannot_start, game.getGameName()));
                }
                break;
            default:
                break;
        }
        // The listener hears every tap, whichever branch ran.
        if (resultListener != null) {
            resultListener.onResult(game);
        }
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public GameItem getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.lottery_game_item, parent, false);
            // The click listener is set once per inflated cell. The button's tag is rewritten on
            // every bind because a recycled cell may show another position.
            view.findViewById(R.id.bt_lottery_game_action).setOnClickListener(this);
        }
        GameItem game = games.get(position);
        view.findViewById(R.id.bt_lottery_game_action).setTag(position);
        ImageLoadHelper.displayImage(game.getIconUrl(),
                (ImageView) view.findViewById(R.id.iv_lottery_game_icon));
        ((TextView) view.findViewById(R.id.tv_lottery_game_name)).setText(game.getGameName());
        bind(view, game);
        return view;
    }

    private void bind(View view, GameItem game) {
        int index = 0;
        // The scan stops at the last index, so a status that matches none of the first seven
        // entries lands on index 7, the STATUS_UPDATE label; STATUS_NONE matches at index 0.
        while (index < STATUSES.length - 1 && STATUSES[index] != game.status) {
            index++;
        }
        ((Button) view.findViewById(R.id.bt_lottery_game_action)).setText(
                activity.getResources().getStringArray(R.array.lottery_game_actions)[index]);
    }
}
