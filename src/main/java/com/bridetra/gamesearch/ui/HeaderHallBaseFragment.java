/*
 * Shows a header with a download-count badge, a rotating search hint and buttons that open search
 * or the manager screen. Subclasses set rootView and then call initViews, which registers the
 * badge receiver and posts the first hint message. From then on, each handled message makes
 * updateSearchHint show a keyword and post the next one five seconds later, so the hint keeps
 * cycling. The cycle and the badge updates end in onDestroy, which removes pending messages and
 * unregisters the receiver. onResume starts a keyword load, guarded by the loading flag.
 */
package com.bridetra.gamesearch.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppCountManager;
import com.bridetra.gamesearch.broadcast.DownLoadPopNumReceiver;
import com.bridetra.gamesearch.broadcast.DownLoadPopNumReceiver.DownloadCountListener;
import com.bridetra.gamesearch.mode.HotKeywordManager;
import com.bridetra.gamesearch.statistics.ClickNumStatistics;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HeaderHallBaseFragment extends Fragment implements
		OnClickListener, ViewFactory, DownloadCountListener {
	protected View rootView;
	private DownLoadPopNumReceiver downloadReceiver;

	/**
	 * The badge that shows the pending count; updateSearchHint also checks it for null before
	 * changing the hint text.
	 */
	private TextView downloadPopText;
	/**
	 * Keyword last shown in the hint; both header click listeners pass it to openSearch, so before
	 * any hint is shown they pass the empty string.
	 */
	String keyword = "";

	private TextSwitcher keywordSwitcher;

	/**
	 * Holds the fragment only through a WeakReference, so a queued message does not keep a
	 * destroyed fragment reachable. Message 100 carries the next hint keyword in obj, and every
	 * other code is ignored.
	 */
	static class HeaderHandler extends Handler {
		WeakReference<HeaderHallBaseFragment> fragmentRef;

		public HeaderHandler(HeaderHallBaseFragment fragment) {
			fragmentRef = new WeakReference<HeaderHallBaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				try {
					String gameName = (String) msg.obj;
					if (fragmentRef.get() != null) {
						fragmentRef.get().updateSearchHint(gameName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	private Handler handler = new HeaderHandler(this);
	AtomicBoolean loading = new AtomicBoolean(false);

	private void registerReceivers() {
		downloadReceiver = new DownLoadPopNumReceiver();
		IntentFilter filterQuery = new IntentFilter(
				"bridetra.gamesearch.intent.action.APPS_CHANGED");
		filterQuery.addAction("bridetra.gamesearch.intent.action.UPDATABLELIST_INITIALIZED");
		getActivity().registerReceiver(downloadReceiver,filterQuery);
		// Adding this fragment to the receiver's listeners is what routes each matching broadcast
		// to onDownloadPopNumChanged.
		downloadReceiver.listeners.add(this);
	}

	/**
	 * Positive numbers up to 99 are shown as they are and larger ones as "*"; for example, 7 shows
	 * "7" and 150 shows "*". Zero or less falls back to the stored pop count, which hides the
	 * badge when that count is 0 and otherwise shows it through one more call.
	 */
	private void updateDownloadPop(int num) {
		if (getActivity() == null) {
			return;
		}
		try {
			if (num > 0) {
				downloadPopText.setVisibility(View.VISIBLE);
				if (num <= 99) {
					downloadPopText.setText("" + num);
				} else {
					downloadPopText.setText("*");
				}
			} else {
				int count = AppCountManager.getInstance().getPopCount(
						getActivity().getApplicationContext());
				if (count == 0) {
					downloadPopText.setVisibility(View.GONE);
				} else {
					updateDownloadPop(count);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateSearchHint(String keyword) {
		if(getActivity() == null) {
			return;
		}
		// An empty keyword leaves the current hint untouched but still schedules the next message
		// below.
		if (!keyword.equals("")) {
			String appName = getString(R.string.app_name);
			if (downloadPopText != null) {
				// A keyword equal to the app name is shown alone; any other keyword is placed into
				// the hint format string.
				String hintText = (!keyword.equals(appName)) ? getString(
						R.string.hall_home_search_hint, keyword) : appName;
				keywordSwitcher.setText(hintText);
				this.keyword = keyword;
			}
		}

		Message message = handler.obtainMessage();
		message.what = 100;
		// With no hot keywords the next hint is the app name, so the five-second cycle continues
		// even without data.
		if (HotKeywordManager.getInstance().getKeywords() == null || HotKeywordManager.getInstance().getKeywords().size() <= 0) {
			message.obj = getString(R.string.app_name);
		} else {
			message.obj = HotKeywordManager.getInstance().getNextKeyword();
		}
		handler.sendMessageDelayed(message, 5000);
	}

	private void unregisterReceivers() {
		try {
			if (downloadReceiver != null) {
				getActivity().unregisterReceiver(downloadReceiver);
			}
			downloadReceiver = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Starts the task only while loading is false, setting the flag first, so repeated onResume
	 * calls do not start a second task while the flag stays true.
	 */
	private void startLoading() {
		if (!loading.get()) {
			loading.set(true);
			new KeywordLoadTask(this).execute();
		}

	}

	@Override
	public void onDownloadPopNumChanged(Intent intent) {
		try {
			String num = intent.getStringExtra("arg_number");
			// An absent, empty or "null" extra counts as zero. Other values lose every "a" before
			// parsing, so "a12" becomes 12, and a value that still isn't a number is dropped by
			// the catch.
			if (TextUtils.isEmpty(num) || "null".equals(num)) {
				updateDownloadPop(0);
			} else {
				num = num.replace("a", "");
				updateDownloadPop(Integer.parseInt(num));
			}
		} catch (Exception e) {
		}
	}

	public void openSearch(String keyword) {
		ClickNumStatistics.addSearchKeywordStatistics(getActivity().getApplicationContext(), keyword);
		Intent intent = new Intent(getActivity().getApplicationContext(),
				SearchActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}

	/**
	 * Must run after rootView is set. It registers the badge receiver and posts the first hint
	 * message five seconds out, which starts the cycle in updateSearchHint.
	 */
	protected void initViews() {
		rootView.findViewById(R.id.rl_iv_manager_home_activity)
				.setOnClickListener(this);

		downloadPopText = (TextView) rootView
				.findViewById(R.id.hall_header_download_pop);
		registerReceivers();
		keywordSwitcher = (TextSwitcher) rootView
				.findViewById(R.id.tv_header_titel_keyword);
		keywordSwitcher.setFactory(HeaderHallBaseFragment.this);
		keywordSwitcher.setInAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_in_from_bottom));
		keywordSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_out_to_top));
		rootView.findViewById(R.id.tv_item_title_hall).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						openSearch(keyword);
					}
				});
		rootView.findViewById(R.id.tv_header_titel_keyword).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						openSearch(keyword);
					}
				});
		Message message = handler.obtainMessage();
		message.what = 100;
		message.obj = HotKeywordManager.getInstance().getNextKeyword();
		handler.sendMessageDelayed(message, 5000);
	}

	/**
	 * The TextSwitcher calls this for each child view it needs; every child is a single-line,
	 * size-18 TextView ellipsized at the end, with the app name as a grey hint.
	 */
	@Override
	public View makeView() {
		TextView tv = new TextView(getActivity());
		tv.setHint(getString(R.string.app_name));
		tv.setTextSize(18);
		tv.setEllipsize(TruncateAt.END);
		tv.setHintTextColor(Color.parseColor("#b9b9b9"));
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setSingleLine();
		return tv;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.rl_iv_manager_home_activity:
			intent = new Intent(getActivity(), ManagerActivity.class);
			startActivity(intent);
			ClickNumStatistics.addManagerClickStatistics(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * Unregistering the receiver and then clearing all queued messages ends both the badge updates
	 * and the hint cycle.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		startLoading();
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
