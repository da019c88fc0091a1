/*
 * Base activity for screens with a search bar. A subclass calls bindViews after setting its
 * layout, which wires the back, clear and search buttons and the edit box; the edit box listeners
 * then call back into searchGames and submitSearch. The popup's current result is tracked through
 * searchHolder, itemView and actionButton. PackageStateListener is created in onCreate, registered
 * in onResume and removed in onStop. While registered, it copies download and install changes for
 * that result onto its item and redraws the action button. Download actions first pass
 * checkNetworkBeforeAction, which can show a toast or a mobile-network dialog instead of acting.
 */
package com.bridetra.gamesearch.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatActivity;
import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.SearchPopupAdapter;
import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.app.ShareDialog;
import com.bridetra.gamesearch.holder.SearchItemHolder;
import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.mode.DownloadInfo;
import com.bridetra.gamesearch.mode.PackageKey;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.mode.SearchResultMode;
import com.bridetra.gamesearch.statistics.ClickNumStatistics;
import com.bridetra.gamesearch.statistics.DownloadStatistics;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.tools.NetworkUtils;
import com.bridetra.gamesearch.view.AnimationDrawableView;
import com.bridetra.gamesearch.view.NetworkAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchBarBaseActivity extends StatActivity implements
        OnClickListener {
    /**
     * 搜索栏插件列表对手机网络连接时点击下载弹出框的操作标示
     */
    protected static final int POPUPSTART_DOWNLOAD_CURRENTACTION = 102;
    /**
     * Request codes handed to NetworkAlertDialog: 101 comes from startDownloadAction and 102 from
     * startGameAction.
     */
    protected static final int POPUPSTART_DOWNLOAD_ACTION = 101;
    protected static final int POPUPSTART_GAME_ACTION = 100;
    /**
     * 搜索列表异步加载接口的请求指针
     */
    public static int searchRequestId = -1;

    private ImageView backButton;
    TextView hintText;
    public AutoCompleteTextView searchEdit;
    ImageView searchIcon;
    ImageView clearButton;
    private ImageView searchButton;
    SearchItemHolder searchHolder;
    View searchBar;

    /**
     * Limits the search box to 30 characters; initSearchBar applies it.
     */
    private InputFilter[] inputFilters = {new LengthFilter(30)};
    /**
     * The activity given to bindViews, which the back button finishes; it need not be this
     * instance.
     */
    private Activity activity;
    RatingBar ratingBar;
    ArrayList<String> historyList;
    ListView popupList;
    TextView subtitleText;
    TextView titleText;
    /**
     * 搜索列表适配器
     */
    SearchPopupAdapter popupAdapter;
    PopupWindow popupWindow;
    View itemView;
    /**
     * 可复用的列表项button
     */
    AnimationDrawableView actionButton;
    View actionLayout;
    /**
     * 搜索框文字
     */
    public String searchText = "";
    /**
     * The search button acts only when the entered text differs from this value, so a repeated
     * search for the same text is ignored.
     */
    public String lastSearchText = "";

    SearchResetListener resetListener;
    /**
     * When false, the next searchGames call only sets it back to true and sends no request, so
     * exactly one call is skipped.
     */
    public boolean searchOnNextChange = true;

    View.OnClickListener itemClickListener = new SearchItemClickListener(this);

    private AppManager.PackageListener stateListener;

    /**
     * 重置数据接口,在Search完成后回调重置主界面一边显示搜索结果
     */
    public static interface SearchResetListener {
        public void onSearchReset();
    }

    /**
     * Builds a DownloadAppMode from a search item; the game name fills two arguments, and fields
     * the item lacks are passed as null or -1L.
     */
    public DownloadAppMode convertToMode(
            SearchResultMode.SearchItem item) {
        return new DownloadAppMode(
                item.getIconUrl(), item.getPackageName(), item.getGameId(), item.getGameName(), item.getGameName(),
                item.getVersionName(), item.getVersionCode(), item.getDownloadUrl(), null, item.getFileSize(),
                null, -1L, item.getDescription(), item.getIconPath(),
                item.getSourceType());
    }

    private void initSearchBar() {
        // The hint is parsed as HTML, so markup in the hint string is rendered instead of shown
        // literally.
        Spanned source = Html.fromHtml(String.format(getString(R.string.search_hint)));
        searchEdit.setHint(source);

        // An empty searchText leaves the box untouched; otherwise the saved text is written back
        // and the clear button shown.
        if (!searchText.equals("")) {
            restoreSearchText();
        }
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.setFilters(inputFilters);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * Applies package events to the item in the open popup and redraws its button.
     */
    class PackageStateListener implements AppManager.PackageListener {
        @Override
        public void onPackageChanged(PackageMode packageMode) {
            // The event is ignored unless the popup is showing and its game id equals the id of
            // the holder's current item.
            if (popupWindow != null
                    && popupWindow.isShowing()
                    && searchHolder.getItem() != null
                    && searchHolder.getItem().getGameId().equals(packageMode.gameId)) {
                SearchResultMode.SearchItem item = searchHolder.getItem();
                if (item == null) {
                    return;
                }
                // Cases that break fall through to the shared update below, which redraws the
                // button; cases that return only set the status or do nothing, and unknown codes
                // are dropped by default.
                switch (packageMode.status) {
                    case PackageMode.STATUS_PENDING:
                        item.setStatus(PackageMode.STATUS_PENDING);
                        if (packageMode.totalSize > 0) {
                            item.setCurrentSize(packageMode.currentSize);
                            item.setTotalSize(packageMode.totalSize);
                        }
                        if (null != packageMode.savePath) {
                            item.setSavePath(packageMode.savePath);
                        }
                        break;
                    case PackageMode.STATUS_RUNNING:
                        item.setStatus(PackageMode.STATUS_RUNNING);
                        item.setCurrentSize(packageMode.currentSize);
                        item.setTotalSize(packageMode.totalSize);
                        break;
                    case PackageMode.STATUS_PAUSED:
                        item.setStatus(PackageMode.STATUS_PAUSED);
                        item.setReason(packageMode.reason);
                        break;
                    case PackageMode.STATUS_FAILED:
                        item.setStatus(PackageMode.STATUS_FAILED);
                        item.setReason(packageMode.reason);
                        break;
                    case PackageMode.STATUS_DOWNLOADED:

                        if (packageMode.installed) {
                            item.setStatus(PackageMode.STATUS_DOWNLOADED);
                        } else {
                            item.setStatus(PackageMode.STATUS_DOWNLOADED);
                        }
                        break;
                    case 128:
                        item.setStatus(128);
                        break;
                    case 256:
                        item.setStatus(256);
                        item.setReason(packageMode.reason);
                        break;
                    case 512:
                        item.setStatus(512);
                        break;
                    case 2048:
                        item.setStatus(2048);
                        item.setReason(packageMode.reason);
                        // For status 2048 the download may also be added again through
                        // refreshDownloadState.
                        refreshDownloadState(packageMode);
                        break;
                    case 1024:
                        item.setStatus(1024);
                        break;
                    case PackageMode.STATUS_INSTALLED:
                        item.setStatus(PackageMode.STATUS_INSTALLED);
                        break;
                    case PackageMode.STATUS_UPDATE:
                        item.setStatus(PackageMode.STATUS_UPDATE);
                        // STATUS_UPDATE, 8192 and STATUS_NONE return here, so the button is not
                        // redrawn for them.
                        return;
                    case 32768:
                    case 65536:
                        break;
                    case 8192:
                        item.setStatus(8192);
                        return;

                    case 262144:
                    case 524288:
                        item.setStatus(packageMode.status);
                        break;

                    case PackageMode.STATUS_NONE:
                        item.setStatus(PackageMode.STATUS_NONE);
                        return;
                    default:
                        return;
                }

                // Each case that reaches this point copies sizes, status and reason from the event
                // without conditions, then redraws the button.
                item.setCurrentSize(packageMode.currentSize);
                item.setTotalSize(packageMode.totalSize);
                item.setStatus(packageMode.status);
                item.setReason(packageMode.reason);
                updateItemButton(item);
            }
        }
    }

    /**
     * Adds a new download built from the current item when its task state is 2 or higher; lower
     * states and a missing item do nothing.
     */
    private void refreshDownloadState(PackageMode packageMode) {
        SearchResultMode.SearchItem item = searchHolder.getItem();

        if (item == null) {
            return;
        }
        if (item.getTaskState() >= 2) {
            DownloadAppMode mode = convertToMode(item);
            AppManager.addDownload(item.getDownloadId(), mode, null);
        }
    }

    /**
     * The request id returned by the API is stored in the static searchRequestId, replacing the id
     * of any earlier request.
     */
    void searchGames(String text) {

        if (!searchOnNextChange) {
            searchOnNextChange = true;
        } else {
            // 开始执行
            searchRequestId = GameGuideApi.getInstance().requestSearch(text,
                    new SearchResultListener(this));
        }

    }

    /**
     * Closes a showing popup, then opens GameDetailsActivity with the extras "auto_download",
     * "gameid" and "gamename" and records the click.
     */
    void openGameDetails(boolean autoDownload, String gameID, String gameName) {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                dismissPopup();
            }
        }
        Intent intent = new Intent(getApplicationContext(),
                GameDetailsActivity.class);
        intent.putExtra("auto_download", autoDownload);
        intent.putExtra("gameid", gameID);
        intent.putExtra("gamename", gameName);

        startActivity(intent);

        ClickNumStatistics.recordGameDetailClick(getApplicationContext(), gameName);
    }

    /**
     * Dismisses the popup before the reset callback, which runs only when a listener is set.
     */
    private void closeSearch() {
        dismissPopup();
        if (resetListener != null) {
            resetListener.onSearchReset();
        }
    }

    // refresh itemView ui
    void updateItemButton(SearchResultMode.SearchItem item) {
        ImageView comingSoonImage = (ImageView) itemView
                .findViewById(R.id.search_item_comingsoon_iv);

        if (!item.isComingSoon()) {
            syncItemState(item);
            switch (item.getStatus()) {
                case PackageMode.STATUS_PAUSED:
                    actionButton.setImageResource(R.drawable.btn_download_resume_selector);
                    break;
                case PackageMode.STATUS_PENDING:
                    actionButton.setImageResource(R.drawable.btn_download_pending_selector);
                    break;
                case PackageMode.STATUS_RUNNING:
                    actionButton.setImageResource(R.drawable.btn_download_pause_selector);
                    break;
                case PackageMode.STATUS_FAILED:
                    actionButton.setImageResource(R.drawable.btn_download_retry_selector);
                    break;
                case PackageMode.STATUS_DOWNLOADED:
                case 512:
                case 2048:
                case 524288:
                    actionButton.setImageResource(R.drawable.btn_download_install_selector);
                    break;
                case PackageMode.STATUS_INSTALLED:
                    actionButton.setImageResource(R.drawable.btn_download_launch_selector);
                    break;
                case PackageMode.STATUS_UPDATE:
                case 8192:
                    actionButton.setImageResource(R.drawable.btn_download_update_selector);
                    break;
            }
        } else {
            // A coming-soon item hides the whole action layout and shows the coming-soon image
            // instead.
            itemView.findViewById(R.id.search_item_action_layout)
                    .setVisibility(View.GONE);
            comingSoonImage.setVisibility(View.VISIBLE);
        }

    }

    public void startUpdate(SearchResultMode.SearchItem item) {
        AppManager.updateApp(item.getPackageName(), item.getGameId(), item.getUpdateUrl());
    }

    public void cancelDownload(SearchResultMode.SearchItem item) {
        AppManager.cancelDownload(item.getDownloadId());
    }

    /**
     * A task state of 2 or more adds a fresh non-update download from the item; any lower state
     * restarts the existing download by its id.
     */
    public void startDownloadQueue(final SearchResultMode.SearchItem item,
                                   DownloadInfo downloadInfo) {
        if (item.getTaskState() >= 2) {
            DownloadAppMode mode = convertToMode(item);
            mode.setUpdate(false);
            AppManager.addDownload(item.getDownloadId(), mode, downloadInfo);
        } else {
            AppManager.restartDownload(item.getDownloadId());
        }
    }

    /**
     * Starts the download and records the statistic only when the network check passes; otherwise
     * the check has already shown a toast or dialog.
     */
    public void startDownloadAction(int skip, SearchResultMode.SearchItem item,
                                    DownloadInfo downloadInfo) {
        if (checkNetworkBeforeAction(skip, item,
                POPUPSTART_DOWNLOAD_ACTION)) {
            AppManager.startDownload(item.getDownloadId(), downloadInfo);
            DownloadStatistics.recordSearchDownload(getApplicationContext(),
                    item.getGameName());

        }
    }

    /**
     * Resumes the download under request code 102 when the network check passes.
     */
    public void startGameAction(int skip, SearchResultMode.SearchItem item,
                                DownloadInfo info) {
        if (checkNetworkBeforeAction(skip, item,
                POPUPSTART_DOWNLOAD_CURRENTACTION)) {
            AppManager.resumeDownload(item.getDownloadId(), info);
        }
    }

    /**
     * Returns true only when a network is up and either the mobile alert is off or the connection
     * is not mobile. On mobile with the alert on, a dialog is shown under requestCode and false
     * is returned.
     */
    public boolean checkNetworkBeforeAction(int skip, SearchResultMode.SearchItem item,
                                            int requestCode) {
        boolean allowed = false;
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(),
                    getString(R.string.alert_network_inavailble));
        } else {
            Integer netType = NetworkUtils.getNetworkType(getApplicationContext());
            // With the alert enabled, a null network type is treated as not mobile and the action
            // is allowed.
            if (AppConfigHolder.getInstance().isMobileNetworkAlertEnabled()) {
                if (null != netType
                        && netType == ConnectivityManager.TYPE_MOBILE) {
                    NetworkAlertDialog.show(this, requestCode, item.getGameId(),
                            item.getDownloadUrl(), skip);
                    // Returns false here so the action waits on the dialog instead of running now.
                    return allowed;
                }
                allowed = true;
            } else {
                allowed = true;
            }
        }
        return allowed;
    }

    /**
     * Uses this activity's findViewById, so the layout must already be set. If a lookup or cast
     * fails, the exception is printed and the views after it stay unbound.
     */
    public void bindViews(Activity content) {
        activity = content;

        try {

            searchBar = findViewById(R.id.rl_search_bar);

            backButton = (ImageView) findViewById(R.id.btn_back);
            searchEdit = (AutoCompleteTextView) findViewById(R.id.edit_search);
            clearButton = (ImageView) findViewById(R.id.search_clear);
            searchButton = (ImageView) findViewById(R.id.btn_search);
            backButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);

            initSearchBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭输入法, 更新搜索框文字与关闭提示框
     */
    public void submitSearch() {
        // Does nothing unless a reset listener has been set.
        if (resetListener != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            restoreSearchText();
            resetListener.onSearchReset();
            dismissPopup();
        }
    }

    /**
     * Puts the cursor after the restored text and shows the clear button; any failure is printed
     * and ignored.
     */
    public void restoreSearchText() {
        try {
            searchEdit.setText(searchText);
            searchEdit.setSelection(searchText.length());
            clearButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The list and adapter references are always cleared. The window reference is cleared only
     * when the window was showing and dismiss returned normally.
     */
    public void dismissPopup() {
        popupList = null;
        popupAdapter = null;
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
                popupWindow = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles only the back, clear and search buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                activity.finish();
                return;
            case R.id.search_clear:
                searchEdit.setText("");
                dismissPopup();
                return;
            case R.id.btn_search:
                // For example, "  " is ignored because it trims to empty, and "abc" twice in a row
                // acts only the first time.
                searchText = searchEdit.getText().toString();
                if (!searchText.trim().equals("")
                        && !lastSearchText.equals(searchText)) {
                    lastSearchText = searchText;
                    closeSearch();
                }
                return;
        }
    }

    /**
     * Builds one PackageKey per item, queries AppManager once for all keys, and maps each result
     * back to its item through itemMap. Empty or null lists return at once.
     */
    public void applyPackageModes(List<SearchResultMode.SearchItem> items) {
        if (null == items || items.size() <= 0) {
            return;
        }

        ArrayList<PackageKey> packageKeys = new ArrayList<PackageKey>(items.size());
        HashMap<SearchResultMode.SearchItem, PackageKey> itemMap = new HashMap<SearchResultMode.SearchItem, PackageKey>(
                items.size());

        for (int i = 0; i < items.size(); i++) {
            SearchResultMode.SearchItem item = items.get(i);
            PackageKey key = new PackageKey(item.getGameId(),
                    item.getVersionCode(), item.getVersionName(), item.getDownloadUrl(), item.getPackageName());
            packageKeys.add(key);

            itemMap.put(item, key);
        }
        Map<PackageKey, PackageMode> modes = AppManager.queryPackageModes(packageKeys);

        for (SearchResultMode.SearchItem item : items) {
            // Assumes the query returns an entry for every key, since mode is used without a null
            // check.
            PackageMode mode = modes.get(itemMap.get(item));
            item.setInstalled(mode.installed);
            // Update info is taken only for STATUS_UPDATE.
            if (mode.status == PackageMode.STATUS_UPDATE) {
                item.setUpdateInfo(mode.updateInfo);
            }
            item.setStatus(mode.status);
            item.setReason(mode.reason);
            item.setDownloadId(mode.downloadId);
            item.setSavePath(mode.savePath);
            item.setCurrentSize(mode.currentSize);
            item.setTotalSize(mode.totalSize);
            item.setLocalVersionName(mode.localVersionName);
            item.setLocalVersionCode(mode.localVersionCode);
            item.setPatchInfo(mode.patchInfo);
        }
    }

    public void setResetListener(SearchResetListener searchResetListener) {
        resetListener = searchResetListener;
    }

    /**
     * Reports false and shows a toast unless external storage is in the MEDIA_MOUNTED state.
     */
    public boolean isSdCardMounted() {
        boolean mounted = true;
        String storage = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(storage)) {
            mounted = false;
        }
        if (!mounted) {
            ToastUtils.showToast(this, "请检查您的SD卡");
        }
        return mounted;
    }

    public void showShareDialog(SearchResultMode.SearchItem item) {

        new ShareDialog(
                this, item.getGameId(),
                item.getDescription(), item.getPackageName(), item.getIconPath()).show();
    }

    /**
     * Single-item form of applyPackageModes. When AppManager has no mode for the key, the item is
     * left unchanged.
     */
    public void syncItemState(SearchResultMode.SearchItem item) {
        PackageKey key = new PackageKey(item.getGameId(), item.getVersionCode(), item.getVersionName(),
                item.getDownloadUrl(), item.getPackageName());
        PackageMode mode = AppManager.queryPackageMode(key).get(key);
        if (null != mode) {
            item.setStatus(mode.status);
            item.setInstalled(mode.installed);
            if (mode.status == PackageMode.STATUS_UPDATE) {
                item.setUpdateInfo(mode.updateInfo);
            }
            item.setReason(mode.reason);
            item.setDownloadId(mode.downloadId);
            item.setSavePath(mode.savePath);
            item.setCurrentSize(mode.currentSize);
            item.setTotalSize(mode.totalSize);
            item.setLocalVersionName(mode.localVersionName);
            item.setLocalVersionCode(mode.localVersionCode);
            item.setPatchInfo(mode.patchInfo);
        }

    }

    /**
     * Back with a showing popup only closes the popup and consumes the key. Otherwise back
     * finishes the activity and still passes the event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        dismissPopup();
                        return true;
                    }
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The listener is created here so onResume can register it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stateListener = new PackageStateListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (stateListener != null) {
            AppManager.addPackageListener(stateListener);
        }
    }

    /**
     * The listener stays registered from onResume until onStop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (stateListener != null) {
            AppManager.removePackageListener(stateListener);
        }
    }

}
