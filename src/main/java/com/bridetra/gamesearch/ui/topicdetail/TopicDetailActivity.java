/*
 * Shows one topic: a header with its picture and an HTML summary that folds to two lines, and a
 * list of the topic's games driven by TopicAdapter with a paging footer. onCreate reads the topic
 * id from the intent, builds the header and footer, attaches the adapter, registers
 * downloadListener and starts TopicDetailTask. onLoadSuccess then sets pageIndex to 1 and renders
 * the topic, and later pages are requested in loadMore, guarded by requestId and pageIndex. Taps
 * on a game reach onItemAction, which picks download, pause, resume, restart, merge, install or
 * launch from the package status. onDestroy unregisters the download listeners.
 */
package com.bridetra.gamesearch.ui.topicdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.BaseGameAdapter;
import com.bridetra.gamesearch.adapter.DownloadPromptHelper;
import com.bridetra.gamesearch.app.DownloadHelper;
import com.bridetra.gamesearch.download.DefaultDownLoadCallBack;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.mode.DownloadResultListener;
import com.bridetra.gamesearch.mode.DownloadTask;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.response.BaseResult;
import com.bridetra.gamesearch.statistics.DownloadStatistics;
import com.bridetra.gamesearch.tools.DisplayUtils;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.tools.NetworkStateUtils;
import com.bridetra.gamesearch.ui.HeaderCoinBackBaseActivity;
import com.bridetra.gamesearch.ui.MainHallActivity;
import com.bridetra.gamesearch.ui.RoundCornerImageView;
import com.bridetra.gamesearch.ui.SquareFragment;
import com.bridetra.gamesearch.ui.ToastUtils;
import com.bridetra.gamesearch.view.OptionsDialog;
import com.bridetra.gamesearch.work.TopicDetailTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.Iterator;

public class TopicDetailActivity extends HeaderCoinBackBaseActivity implements
		OnClickListener, BaseGameAdapter.ItemButtonClickListener,
		DownloadResultListener, GameGuideApi.VideoListCallback {

	/**
	 * Shared image options for the topic picture, built once from the ad_default drawable.
	 */
	private static final DisplayImageOptions defaultImageOptions = ImageLoadHelper.createOptions ( R.drawable.ad_default );
	/**
	 * onDestroy unregisters every value in this map from DownloadHelper, then clears it and sets
	 * it to null, so it must not be used after destruction.
	 */
	private HashMap<String, TopicPackageCallback> topicCallbacks;
	private RoundCornerImageView pictureView = null;
	TextView titleView = null;
	ImageView moreButton = null;
	View bottomView = null;
	ListView listView = null;
	View footerView = null;
	TopicAdapter adapter = null;
	String topicId = null;
	/**
	 * True shows the whole summary; false clips it to collapsedHeight.
	 */
	boolean expanded = false;
	/**
	 * Folded summary height in pixels. For example, a line height of 40 px with 10 px padding top
	 * and bottom gives 40*2+10+10+1 = 101 px.
	 */
	private int collapsedHeight = 0;
	/**
	 * Id of the page request in flight; loadMore only starts a new request while this is negative.
	 */
	int requestId = -1;
	/**
	 * Paging state: 0 until the topic loads, 1 after onLoadSuccess, -1 once showNoMoreFooter runs.
	 * loadMore acts only while it is positive.
	 */
	int pageIndex = 0;
	/**
	 * These listener objects are built at construction with this activity passed in, so they exist
	 * before onCreate wires them up.
	 */
	private GameGuideApi.VideoListCallback topicRequestListener = new TopicVideoListCallback (
			this);
	private OnScrollListener scrollListener = new TopicScrollListener (this);
	Handler handler = new TopicHandler ( this );
	private OnItemClickListener itemClickListener = new TopicItemClickListener (
			this);
	private DownloadHelper.DownloadListener downloadListener = new TopicDownloadListener (
			this);

	/**
	 * Returns the string extra for key, or null when the intent or key is null or the extra is
	 * absent.
	 */
	private String getIntentExtra(final Intent intent, final String key) {
		String value = null;
		if (intent != null && key != null) {
			if (intent.hasExtra(key)) {
				value = intent.getStringExtra(key);
			}
		}
		return value;
	}

	private void loadTopic() {
		new TopicDetailTask ( this,
				new TopicCallback (
						this) ).start ();
	}

	/**
	 * Fills the adapter and header from a loaded topic. moreButton is hidden and bottomView
	 * removed on every call, and the header title is set only when the base activity supplies a
	 * title view.
	 */
	private void showTopic(final TopicDetail topic) {
		adapter.setTopic ( topic );
		adapter.notifyDataSetChanged();

		ImageLoadHelper.displayImage ( topic.getImageUrl (),
				pictureView, defaultImageOptions );
		TopicImageLoader.getInstance ().displayHtml ( titleView,
				topic.getSummary () );
		updateExpandButton();
		moreButton.setVisibility(View.INVISIBLE);
		bottomView.setVisibility(View.GONE);
		// Queues message 1000 for the handler to run 100 ms later rather than during this call.
		handler.sendEmptyMessageDelayed(1000, 100);
		TextView view = getHeaderTitleView();
		if (view != null) {
			view.setText(topic.getTitle());
		}
	}

	/**
	 * The inflated footer is kept in footerView, which the three footer-state methods read; it
	 * starts in the pull-up state.
	 */
	private View createFooterView() {
		footerView = View.inflate(this, R.layout.loading_layout,
				null);
		resetFooter();
		return footerView;
	}

	/**
	 * Shows the spinner and refreshing label while a page request runs.
	 */
	private void showFooterLoading() {
		if (footerView != null) {
			TextView text = (TextView) footerView
					.findViewById(R.id.loading_text);
			View loading = footerView
					.findViewById(R.id.loading_progressbar);
			text.setText(R.string.pull_to_refresh_refreshing_label);
			loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the spinner and restores the pull-up label; with no footer it does nothing.
	 */
	final void resetFooter() {
		if (footerView != null) {
			TextView text = (TextView) footerView
					.findViewById(R.id.loading_text);
			View loading = footerView
					.findViewById(R.id.loading_progressbar);
			loading.setVisibility(View.GONE);
			text.setText(R.string.pull_to_refresh_from_bottom_pull_label);
		}
	}

	/**
	 * Switches the footer to a clickable no-more message handled in onClick. pageIndex is set to
	 * -1 even without a footer, which makes loadMore do nothing.
	 */
	final void showNoMoreFooter() {
		if (footerView != null) {
			TextView text = (TextView) footerView
					.findViewById(R.id.loading_text);
			View loading = footerView
					.findViewById(R.id.loading_progressbar);
			loading.setVisibility(View.GONE);
			text.setTextColor(getResources().getColor(
					R.color.no_more_data_text));
			text.setText(R.string.footer_no_more_see_more);
			text.setOnClickListener(this);
		}
		pageIndex = -1;
	}

	/**
	 * Builds the list header and wires the list listeners. The header and footer are added here,
	 * before onCreate calls setAdapter, because older Android versions throw if addHeaderView
	 * comes after the adapter.
	 */
	@SuppressLint("InlinedApi")
	private void initHeader() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater
				.inflate(R.layout.topic_detail_headerview, null);
		pictureView = (RoundCornerImageView) headerView
				.findViewById(R.id.picture);
		titleView = (TextView) headerView.findViewById(R.id.titile);
		moreButton = (ImageView) headerView.findViewById(R.id.more);
		bottomView = headerView.findViewById(R.id.bottom);
		listView = (ListView) findViewById(R.id.list);
		boolean[] cornerFlags = new boolean[] { true, true };
		pictureView.setCornerFlags(cornerFlags);
		// A 7 dp radius converted to pixels for the screen density.
		pictureView.setCornerRadius(DisplayUtils.dip2px(this, 7.0F));
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.addHeaderView(headerView);
		listView.addFooterView(createFooterView());
		// Height of two text lines plus padding, used while the summary is collapsed
		collapsedHeight = titleView.getLineHeight() * 2
				+ titleView.getPaddingTop() + titleView.getPaddingBottom() + 1;
		moreButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
	}

	/**
	 * Requests the next page unless the device is offline (shows a toast), a request is pending,
	 * or paging is inactive. The returned id is stored in requestId, which blocks repeat requests
	 * while the footer shows loading.
	 */
	final void loadMore() {
		if (!NetworkStateUtils.isNetworkAvailable(this)) {
			ToastUtils.showToast(
					this,
					TopicDetailActivity.this
							.getString(R.string.alert_network_inavailble));
			return;
		}
		if (requestId < 0 && pageIndex > 0) {
			showFooterLoading();
			requestId = GameGuideApi.getInstance().requestTopicGames(topicRequestListener,
					topicId, pageIndex, 12);
		}
	}

	/**
	 * Sets the summary height from expanded: WRAP_CONTENT when open, collapsedHeight when folded.
	 * It swaps moreButton's fold or unfold selector only while that button is visible.
	 */
	final void updateExpandButton() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView
				.getLayoutParams();
		Drawable drawable = expanded ? getResources().getDrawable(
				R.drawable.icon_up) : getResources().getDrawable(
				R.drawable.icon_down);
		String source = getText ( R.string.more ).toString();
		SpannableString spannableString = new SpannableString ( source );
		drawable.setBounds ( 0, 0, drawable.getIntrinsicWidth (),
				drawable.getIntrinsicHeight () );
		ImageSpan span = new ImageSpan ( drawable );
		spannableString.setSpan ( span, source.length () - 1,
				source.length () - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		// With expanded false and collapsedHeight 101, the summary is clipped to 101 px, about two
		// lines.
		lp.height = expanded ? RelativeLayout.LayoutParams.WRAP_CONTENT : collapsedHeight;
		titleView.setLayoutParams(lp);
		titleView.invalidate();
		if (moreButton.getVisibility() == View.VISIBLE) {
			moreButton
					.setImageResource(expanded ? R.drawable.topic_expand_button_unfold_selector
							: R.drawable.topic_expand_button_fold_selector);
		}
	}

	@Override
	public void onProgressUpdate(int progress, int taskSize, int state,
			String pkgName) {
	}

	/**
	 * Receives the loaded topic, which must be a TopicDetail or the cast throws. It enables paging
	 * from page 1 and renders the topic.
	 */
	@Override
	public void onLoadSuccess(BaseResult result) {
		pageIndex = 1;
		showTopic((TopicDetail) result);
	}

	/**
	 * Copies the item's fields into a DownloadTask and starts it with a DownloadCallback. Returns
	 * true once the download is handed off, or false with a toast when offline.
	 */
	public boolean downloadItem(final TopicItem item) {
		if (NetworkStateUtils.isNetworkAvailable(this)) {
			DownloadTask task = new DownloadTask();
			task.setDownloadUrl(item.getDownloadUrl());
			task.setVersionName(item.getVersionName());
			task.setGameId(item.getGameId());
			task.setPackageName(item.getPackageName());
			task.setIconUrl(item.getIconUrl());
			task.setGameName(item.getGameName());
			task.setVersionCode(item.getVersionCode());
			task.setFileSize(item.getFileSize());
			task.setExtraInfo(item.getExtraInfo());
			DownloadHelper.startDownload(task,
					new DownloadCallback (
							this, item));
			// Statistics are recorded only on the online path, after the download is handed off.
			DownloadStatistics.recordStartDownload(this, item.getGameId());
			return true;
		} else {
			ToastUtils.showToast(this,
					this.getString(R.string.network_error_hint));
		}
		return false;
	}

	@Override
	public void onRestartDownloadResult(final String url,
			final String installPath, final boolean result,
			final Integer errorCode) {
	}

	@Override
	public void onResumeDownloadResult(final String url, final boolean result,
			final Integer errorCode) {
	}

	@Override
	public void onDownloadResult(final String url, final boolean result,
			final long downloadId, final String packageName,
			final Integer errorCode) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_game_topic_detail;
	}

	@Override
	public void onItemButtonClick(View view, int position) {
	}
	
	/**
	 * Dispatches a tap by the item's package status. A null item or package mode does nothing, and
	 * unlisted statuses fall to the default case.
	 */
	@Override
	public void onItemAction(View view, int position) {
		TopicItem item = (TopicItem) adapter.getItem(position);
		if (item == null) {
			return;
		}
		PackageMode pm = item.getPackageMode();
		if (pm == null) {
			return;
		}
		switch (pm.status) {
		case PackageMode.STATUS_NONE:
		case 8192:
		case PackageMode.STATUS_UPDATE:
			// DownloadPromptHelper decides whether the options dialog comes first or the download
			// starts at once.
			if (DownloadPromptHelper.shouldPrompt(getApplicationContext())) {
				showOptionsDialog(item);
			} else {
				downloadItem(item);
			}
			break;
		case PackageMode.STATUS_PENDING:
		case PackageMode.STATUS_RUNNING:
			// Uses the downloadId that DownloadCallback stored on the package mode.
			DownloadHelper.pauseDownload(pm.downloadId);
			break;
		case PackageMode.STATUS_PAUSED:
			// Resume and restart run only when isStorageReady returns true; otherwise the tap is
			// ignored.
			if (isStorageReady () ) {
				resumeDownload(position , pm , this );
			}
			break;
		case PackageMode.STATUS_FAILED:
			if (isStorageReady ()) {
				restartDownload(position, pm, this);
			}
			break;
		case PackageMode.STATUS_DOWNLOADED:
		case 524288:
			// Downloads flagged isDiffUpdate are merged first; others are installed from
			// downloadDest.
			if (pm.isDiffUpdate) {
				DownloadHelper.mergePackage(pm, true);
			} else {
				installPackage(pm.packageName, pm.downloadId, pm.downloadDest);
			}
			break;
		case 256:
			// Retries the merge, again only when storage is ready.
			if (isStorageReady () ) {
				retryMerge(pm, this );
			}
			break;
		case 512:
			installPackage(pm.packageName, pm.downloadId, pm.downloadDest);
			break;
		case 2048:
			installPackage(pm.packageName, pm.downloadId, pm.downloadDest);
			break;
		case PackageMode.STATUS_INSTALLED:
			// Installed games are launched by package name, game name and id.
			startGame(pm.packageName, item.getGameName(), pm.gameId);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog's listener is bound to this item, so its choice acts on the tapped game.
	 */
	public void showOptionsDialog(final TopicItem item) {
		OptionsDialog dialog = new OptionsDialog (
				this);
		dialog.setListener(
				new TopicOptionsListener(this,
						dialog, item)).create().show();
	}

	@Override
	public String getTitleText() {
		// Header title comes from the intent and is null when the extra is absent.
		return getIntentExtra(getIntent(), "topic.detail.topic.title");
	}

	@Override
	public void onClick(final View view) {
		// loading_text only gets this listener in showNoMoreFooter. Tapping it closes this screen,
		// opens the main hall at tab 3 and, if a SquareFragment instance exists, selects its tab 0
		// with a delay.
		switch (view.getId()) {
		case R.id.loading_text:
			finish();
			MainHallActivity.startAtTab(this, 3);
			if (SquareFragment.instance != null) {
				SquareFragment.instance.selectTabDelayed(0);
			}
			break;
		case R.id.titile:
		case R.id.more:
			// The flag always flips, but the layout changes only when the summary has more than
			// two lines; for a short summary nothing visible changes.
			expanded = !expanded;
			if (titleView != null && titleView.getLineCount() > 2) {
				updateExpandButton();
			}
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topicCallbacks = new HashMap<String, TopicPackageCallback>();
		topicId = getIntentExtra(getIntent(), "topic.detail.topic.id");
		expanded = false;
		// initHeader assigns listView, so it must run before the adapter is attached to it.
		initHeader();
		adapter = new TopicAdapter(this);
		adapter.setOnItemButtonClickListener(this);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		DownloadHelper.registerListener(downloadListener);
		// The topic is loaded only after the adapter and download listener are in place.
		loadTopic();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the screen-wide listener and then every stored package callback, so download
		// events stop reaching this closed screen.
		DownloadHelper.unregisterListener(downloadListener);
		if (topicCallbacks != null) {
			Iterator<String> iterator = topicCallbacks.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				TopicPackageCallback callback = topicCallbacks.get(key);
				DownloadHelper.unregisterListener(callback);
			}
			topicCallbacks.clear();
			topicCallbacks = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs each pause with StatService.onPause, matching the onResume call, so page time is
		// reported.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Keeps the default download handling and also writes the result back to the tapped item.
	 */
	private class DownloadCallback extends DefaultDownLoadCallBack {

		TopicItem item = null;

		public DownloadCallback(Activity activity, TopicItem item) {
			super(activity);
			this.item = item;
		}

		@Override
		public void onDownloadResult(final String url, final boolean result,
				final long downloadId, final String packageName,
				final Integer errorCode) {
			super.onDownloadResult(url, result, downloadId, packageName,
					errorCode);
			// Saved on the item's package mode so later taps can pause or install using this id
			// and url.
			item.getPackageMode().downloadId = downloadId;
			item.getPackageMode().downloadUrl = url;
		}

	}

}
