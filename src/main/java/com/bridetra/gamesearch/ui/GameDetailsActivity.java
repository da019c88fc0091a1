/*
 * Asks GameGuideApi for the game named by the "gameid" extra, with this activity as the callback.
 * It then fills the views in onSuccess, or shows an error layout whose tap reloads. For a released
 * game, refreshStatus looks up the PackageMode in AppManager and labels the download button, and
 * AppManager's package listener calls it again whenever that package changes. onClick opens each
 * entry row's screen, opens GameBookActivity for booking, and turns a download-button tap into the
 * action for the current status.
 */
package com.bridetra.gamesearch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.mode.PackageKey;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.GameDetailResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

/**
 * A game's page from the server: name, icon, description; a download button following the
 * package status ("auto_download" presses it), or booking for a game not yet released; and
 * entries to the game's guides, videos, appraisals, activities and gifts.
 */
public class GameDetailsActivity extends HeaderCoinBackBaseActivity implements
        GameGuideApi.VideoListCallback, AppManager.PackageListener, View.OnClickListener {
    /** The statuses in the order of the manager_actions array; the rest are 下载. */
    private static final int[] STATUSES = {PackageMode.STATUS_PENDING,
            PackageMode.STATUS_RUNNING, PackageMode.STATUS_PAUSED, PackageMode.STATUS_FAILED,
            PackageMode.STATUS_DOWNLOADED, PackageMode.STATUS_INSTALLED,
            PackageMode.STATUS_UPDATE};
    /**
     * ENTRIES and SCREENS run in parallel: the view at ENTRIES[i] opens SCREENS[i], so both arrays
     * must keep the same length and order.
     */
    private static final int[] ENTRIES = {R.id.game_details_guides, R.id.game_details_videos,
            R.id.game_details_appraisals, R.id.game_details_activities, R.id.game_details_gifts};
    private static final Class<?>[] SCREENS = {GameDetailGameGuideListActivity.class,
            VideoListActivity.class, AppraisalListActivity.class, ActivityListActivity.class,
            SquareNumberListActivity.class};

    private String gameId;
    private DownloadAppMode game;
    /**
     * This is the server's booking flag, passed on to GameBookActivity as "bookstatus".
     */
    private boolean booked;
    /**
     * Stays null until the first successful load of a released game, and onPackageChanged checks
     * for null so that earlier updates are ignored.
     */
    private PackageMode packageMode;
    private Button downloadButton;

    @Override
    public int getLayoutId() {
        return R.layout.game_details_activity;
    }

    @Override
    public String getTitleText() {
        return getIntent().getStringExtra("gamename");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getStringExtra("gameid");
        downloadButton = (Button) findViewById(R.id.game_details_download);
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
        downloadButton.setOnClickListener(this);
        findViewById(R.id.game_details_book).setOnClickListener(this);
        findViewById(R.id.loading_error_layout).setOnClickListener(this);
        // Registered here and removed in onDestroy, so package updates stop reaching this activity
        // once it is destroyed.
        AppManager.addPackageListener(this);
        load();
    }

    @Override
    protected void onDestroy() {
        AppManager.removePackageListener(this);
        super.onDestroy();
    }

    private void load() {
        // Every load, including a retry from the error layout, first shows the progress bar and
        // hides the error layout.
        findViewById(R.id.network_loading_pb).setVisibility(View.VISIBLE);
        findViewById(R.id.loading_error_layout).setVisibility(View.GONE);
        GameGuideApi.getInstance().requestGameDetail(gameId, this);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        GameDetailResponse detail = (GameDetailResponse) response;
        game = detail.getGame();
        booked = detail.isBooked();
        findViewById(R.id.network_loading_pb).setVisibility(View.GONE);
        findViewById(R.id.game_details_content).setVisibility(View.VISIBLE);
        setHeaderTitle(game.gameName);
        ((TextView) findViewById(R.id.game_details_name)).setText(game.gameName);
        ((TextView) findViewById(R.id.game_details_description)).setText(game.description);
        ImageLoadHelper.displayImage(game.iconUrl, (ImageView) findViewById(R.id.game_details_icon));
        // Exactly one of the two is shown: a released game gets the download button, any other
        // game gets the booking entry.
        downloadButton.setVisibility(detail.isReleased() ? View.VISIBLE : View.GONE);
        findViewById(R.id.game_details_book).setVisibility(detail.isReleased() ? View.GONE : View.VISIBLE);
        if (detail.isReleased()) {
            refreshStatus();
            // auto_download presses the button only when no download exists yet (STATUS_NONE), so
            // reopening the page never pauses or touches an existing download.
            if (getIntent().getBooleanExtra("auto_download", false)
                    && packageMode.status == PackageMode.STATUS_NONE) {
                onClick(downloadButton);
            }
        }
    }

    @Override
    public void onError(int taskType, int what, int status, String info) {
        findViewById(R.id.network_loading_pb).setVisibility(View.GONE);
        findViewById(R.id.loading_error_layout).setVisibility(View.VISIBLE);
    }

    private void refreshStatus() {
        // The key combines the id, version code, version name, URL and package name, and the mode
        // for this key is then taken from the map that queryPackageMode returns.
        PackageKey key = new PackageKey(game.gameId, game.versionCode, game.versionName,
                game.downloadUrl, game.packageName);
        packageMode = AppManager.queryPackageMode(key).get(key);
        int index = 0;
        // This is a linear search for the status in STATUSES. For example, STATUS_PAUSED stops at
        // index 2 and takes the third manager_actions label. A status that is not listed, such as
        // STATUS_NONE, runs the index to STATUSES.length (7) and gets the plain download text.
        while (index < STATUSES.length && STATUSES[index] != packageMode.status) {
            index++;
        }
        downloadButton.setText(index == STATUSES.length ? getString(R.string.details_download)
                : getResources().getStringArray(R.array.manager_actions)[index]);
    }

    @Override
    public void onPackageChanged(PackageMode mode) {
        // Only changes to this game's package refresh the button, and packages are matched by name
        // alone, not by version.
        if (packageMode != null && game.packageName.equals(mode.packageName)) {
            refreshStatus();
        }
    }

    @Override
    public void onClick(View view) {
        // A view's position in ENTRIES picks the screen to open, and each screen receives the game
        // id as "gameid".
        for (int i = 0; i < ENTRIES.length; i++) {
            if (view.getId() == ENTRIES[i]) {
                startActivity(new Intent(this, SCREENS[i]).putExtra("gameid", gameId));
            }
        }
        if (view.getId() == R.id.game_details_book) {
            startActivity(new Intent(this, GameBookActivity.class)
                    .putExtra("gameidforbook", gameId).putExtra("bookstatus", booked));
        } else if (view.getId() == R.id.loading_error_layout) {
            // Tapping the error layout retries the whole detail request.
            load();
        } else if (view == downloadButton) {
            onDownloadClick();
        }
    }

    private void onDownloadClick() {
        // Each status maps to one action: none starts a download, pending or running pauses,
        // paused or failed resumes, downloaded installs, installed launches and update updates;
        // any other status does nothing.
        switch (packageMode.status) {
            case PackageMode.STATUS_NONE:
                AppManager.addDownload(-1L, game, null);
                break;
            case PackageMode.STATUS_PENDING:
            case PackageMode.STATUS_RUNNING:
                AppManager.pauseDownload(packageMode.downloadId);
                break;
            case PackageMode.STATUS_PAUSED:
            case PackageMode.STATUS_FAILED:
                AppManager.resumeDownload(packageMode.downloadId, null);
                break;
            case PackageMode.STATUS_DOWNLOADED:
                installPackage(packageMode.packageName, packageMode.downloadId, packageMode.downloadDest);
                break;
            case PackageMode.STATUS_INSTALLED:
                startGame(packageMode.packageName, game.gameName, gameId);
                break;
            case PackageMode.STATUS_UPDATE:
                AppManager.updateApp(packageMode.packageName, gameId, packageMode.downloadUrl);
                break;
            default:
                break;
        }
    }
}
