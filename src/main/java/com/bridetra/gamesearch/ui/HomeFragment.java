/*
 * Builds the home screen: a banner pager, an activity grid, four section entries, a recommend
 * entry and a child fragment that lists apps, all below the header inherited from
 * HeaderHallBaseFragment. onCreateView inflates and wires the layout only once; on later calls it
 * detaches the kept rootView from its old parent and returns it again. HomeDataLoader fetches the
 * home data and reports to HallDataCallback, which acts only when the content string differs from
 * lastData. In that case it renders the banners, starts HallDataTask, hands the data to the app
 * list and caches the content in preferences. Broadcast receivers reload when the network returns,
 * refresh the app list on a new whitelist and drop uninstalled packages from the app caches;
 * onDestroy unregisters them and clears the view references.
 */
package com.bridetra.gamesearch.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.HomeActivityAdapter;
import com.bridetra.gamesearch.app.AppCache;
import com.bridetra.gamesearch.app.RecommendDataManager;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.listener.BannerJumpListener;
import com.bridetra.gamesearch.mode.BannerItem;
import com.bridetra.gamesearch.response.BaseResult;
import com.bridetra.gamesearch.response.HallData;
import com.bridetra.gamesearch.statistics.ClickNumStatistics;
import com.bridetra.gamesearch.tools.DisplayUtils;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.tools.NetworkStateUtils;
import com.bridetra.gamesearch.view.AdsPoints;
import com.bridetra.gamesearch.view.AdsViewPager;
import com.bridetra.gamesearch.view.ExpandableHeightGridView;
import com.bridetra.gamesearch.view.GuidePopWindow;
import com.bridetra.gamesearch.view.SectionScrollView;
import com.bridetra.gamesearch.work.HomeDataLoader;
import com.bridetra.gamesearch.work.RecommendLoadThread;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeFragment extends HeaderHallBaseFragment implements
		OnClickListener {
	/**
	 * Receives each HomeDataLoader result; both the success path and the error path clear the
	 * loader's isLoading flag at the end.
	 */
	class HallDataCallback implements
			GameGuideApi.VideoListCallback {

		public HallDataCallback() {

		}

		/**
		 * 如果返回,正确
		 */
		@Override
		public void onRequestSuccess(BaseResult data) {
			hallData = (HallData) data;
			if (hallData != null) {
				String content = hallData.getContent();
				if (content != null && getActivity() != null) {
					// The comparison ignores case, so a reply equal to the previous one up to case
					// is ignored entirely: no redraw, no cache write and no app list update.
					if (!content.equalsIgnoreCase(lastData)) {
						lastData = content;
						refreshHallData();
						// Stored under "home_data_local_cache" with commit, which writes
						// synchronously before returning.
						prefs.edit()
								.putString("home_data_local_cache",
										content).commit();

						appListFragment.updateAppList(hallData.getApps(), false, null);
					}
				}
			}
			dataLoader.isLoading.set(false);
		}

		/**
		 * 如果返回,出错
		 */
		@Override
		public void onRequestError(int key, int errorCode, int httpCode,
				String info) {
			dataLoader.isLoading.set(false);
		}
	}

	HomeActivityAdapter bannerAdapter;

	HomeAppListFragment appListFragment;

	private View enterView;
	TextView competitiveTitle;
	private ConnectivityReceiver connectivityReceiver;
	private PackageRemovedReceiver packageRemovedReceiver;
    private WhitelistReceiver whitelistReceiver;
	private long startTime;
	HomeDataLoader dataLoader;

	/**
	 * Latest home data; it is set from every successful reply, even when unchanged, and read by
	 * renderBanners and showLoadingAndFetch.
	 */
	public HallData hallData;

	private ExpandableHeightGridView activityGrid;
	protected Bundle savedState;

	private AdsViewPager adsPager;

	private SectionScrollView scrollView;
	public static boolean isActive;
	SharedPreferences prefs;
	private BannerClickListener bannerClickListener;
	private GuidePopWindow guidePop, otherPop;

	public AtomicBoolean refreshing = new AtomicBoolean();

	public RecommendDataManager.LoadListener loaderCallback = new HomeRecommendLoadListener(this);
	/**
	 * Content string of the last reply that was drawn. It is null until the first reply, and
	 * equalsIgnoreCase(null) is false, so the first non-null content always passes the comparison.
	 */
	String lastData;

	/**
	 * Picks a layout from the banner's style number and fills it. Styles 10 and 11 show a
	 * background, a tinted filter, the first icon, the name and the download and praise counts.
	 * Styles 3 and 7 show a title, a joiner count and a description. Style 6 shows a background,
	 * up to three icons and a game count, and styles 0, 1, 2, 4, 5, 8, 9 and 12 show only a
	 * background image. Any other style returns itemView unchanged, which is null when called from
	 * renderBanners, and that caller skips such banners.
	 */
	private View createBannerView(BannerItem info, View itemView) {
		final int bannerStyle = info.getStyle();
		if (bannerStyle == 10) {
			itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.home_banner_five_star, null);
			ImageLoadHelper.displayImage(info.getBackgroundUrl(),
					(ImageView) itemView.findViewById(R.id.banner_style1_bg),
					ImageLoadHelper.bannerOptions);

			ImageView filter = (ImageView) itemView
					.findViewById(R.id.banner_style1_filter);
			filter.setBackgroundColor(Color.parseColor("#99333333"));
			if (info.getIconUrls() != null && info.getIconUrls().size() > 0) {
				ImageLoadHelper.displayImage(info.getIconUrls().get(0),
						(ImageView) itemView.findViewById(R.id.banner_stype1_icon));
			}
			TextView name, downloadNum, praiseNum, tag;
			ImageView fiveStar;
			name = (TextView) itemView.findViewById(R.id.banner_style1_name);
			downloadNum = (TextView) itemView
					.findViewById(R.id.banner_style1_download);
			praiseNum = (TextView) itemView
					.findViewById(R.id.banner_style1_praise);
			fiveStar = (ImageView) itemView
					.findViewById(R.id.banner_style1_five_star);
			tag = (TextView) itemView.findViewById(R.id.banner_style1_tag);
			name.setText(info.getName());
			downloadNum.setText("" + info.getDownloadCount());
			praiseNum.setText("" + info.getPraiseCount());
			fiveStar.setVisibility(View.VISIBLE);
			// An empty tag hides its label and any other tag is shown as text; the same rule
			// repeats in each style below.
			if (info.getTag().equals("")) {
				tag.setVisibility(View.GONE);
			} else {
				tag.setText(info.getTag());
			}
		} else if (bannerStyle == 11) {
			itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.home_banner_recommend, null);
			ImageLoadHelper.displayImage(info.getBackgroundUrl(),
					(ImageView) itemView.findViewById(R.id.banner_style2_bg),
					ImageLoadHelper.bannerOptions);
			ImageView filter = (ImageView) itemView
					.findViewById(R.id.banner_style2_filter);
			filter.setBackgroundColor(Color.parseColor("#99333333"));

			if (info.getIconUrls() != null && info.getIconUrls().size() > 0) {
				ImageLoadHelper.displayImage(info.getIconUrls().get(0),
						(ImageView) itemView.findViewById(R.id.banner_style2_icon));
			}
			TextView name, description, downloadNum, praiseNum, tag;
			name = (TextView) itemView.findViewById(R.id.banner_style2_name);
			description = (TextView) itemView.findViewById(R.id.banner_style2_desc);
			downloadNum = (TextView) itemView
					.findViewById(R.id.banner_style2_download);
			praiseNum = (TextView) itemView
					.findViewById(R.id.banner_style2_praise);
			tag = (TextView) itemView.findViewById(R.id.banner_style2_tag);

			name.setText(info.getName());
			description.setText(info.getDescription());
			downloadNum.setText("" + info.getDownloadCount());
			praiseNum.setText("" + info.getPraiseCount());
			if (info.getTag().equals("")) {
				tag.setVisibility(View.GONE);
			} else {
				tag.setText(info.getTag());
			}

		} else if (bannerStyle == 3
				|| bannerStyle == 7) {
			itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.home_banner_activities, null);
			if (info.getIconUrls() != null && info.getIconUrls().size() > 0) {
				ImageLoadHelper.displayImage(info.getIconUrls().get(0),
						(ImageView) itemView.findViewById(R.id.banner_style3_icon));
			}

			TextView title, joiner, description, tag;
			title = (TextView) itemView.findViewById(R.id.banner_style3_title);
			joiner = (TextView) itemView.findViewById(R.id.banner_style3_joiner);
			description = (TextView) itemView.findViewById(R.id.banner_style3_desc);
			tag = (TextView) itemView.findViewById(R.id.banner_style3_tag);

			title.setText(info.getTitle());
			joiner.setText("" + info.getJoinerCount());
			description.setText(info.getDescription());

			if (info.getTag().equals("")) {
				tag.setVisibility(View.GONE);
			} else {
				tag.setText(info.getTag());
			}

		} else if (bannerStyle == 6) {
			itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.home_banner_special_subjects, null);
			ImageLoadHelper.displayImage(info.getBackgroundUrl(),
					(ImageView) itemView.findViewById(R.id.banner_style4_bg),
					ImageLoadHelper.bannerOptions);
			ImageView filter = (ImageView) itemView
					.findViewById(R.id.banner_style4_filter);
			filter.setBackgroundColor(Color.parseColor("#99333333"));

			// This style shows up to three icons; each shows only if the list holds it.
			if (info.getIconUrls() != null && info.getIconUrls().size() > 0) {
				ImageLoadHelper.displayImage(info.getIconUrls().get(0),
						(ImageView) itemView.findViewById(R.id.banner_style4_icon1));
				if (info.getIconUrls().size() > 1) {
					ImageLoadHelper.displayImage(info.getIconUrls().get(1),
							(ImageView) itemView.findViewById(R.id.banner_style4_icon2));
				}
				if (info.getIconUrls().size() > 2) {
					ImageLoadHelper.displayImage(info.getIconUrls().get(2),
							(ImageView) itemView.findViewById(R.id.banner_style4_icon3));
				}
			}
			TextView description, num, tag;
			description = (TextView) itemView.findViewById(R.id.banner_style4_desc);
			num = (TextView) itemView.findViewById(R.id.banner_style4_number);
			tag = (TextView) itemView.findViewById(R.id.banner_style4_tag);

			description.setText(info.getDescription());
			num.setText("" + info.getGameCount());

			if (info.getTag().equals("")) {
				tag.setVisibility(View.GONE);
			} else {
				tag.setText(info.getTag());
			}

		} else if (bannerStyle == 0
				|| bannerStyle == 1
				|| bannerStyle == 2
				|| bannerStyle == 4
				|| bannerStyle == 5
				|| bannerStyle == 8
				|| bannerStyle == 12
				|| bannerStyle == 9) {
			itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.home_banner_lottery, null);
			ImageLoadHelper.displayImage(info.getBackgroundUrl(),
					(ImageView) itemView.findViewById(R.id.banner_style5_img),
					ImageLoadHelper.bannerOptions);

			TextView tag = (TextView) itemView.findViewById(R.id.banner_style5_tag);

			if (info.getTag() != null && info.getTag().equals("")) {
				tag.setVisibility(View.GONE);
			} else {
				tag.setText(info.getTag());
			}

		}
		return itemView;
	}

	// 广告条指示点
	private void updateAdPoints(int num) {
		AdsPoints points = (AdsPoints) rootView
				.findViewById(R.id.home_ad_points);

		points.setPointCount(num);
		points.setNormalResource(R.drawable.icon_point_ads_home_activity2);
		points.setCurrentResource(R.drawable.icon_point_ads_home_activity2_current);
		if (num == 1) {
			points.setVisibility(View.INVISIBLE);
		} else {
			points.setVisibility(View.VISIBLE);
		}
		adsPager.setAdsPoints(points);
	}

	/**
	 * Puts a new HomeAppListFragment into the placeholder container and links it with the scroll
	 * view in both directions. commitAllowingStateLoss lets the commit go through even after the
	 * state has been saved, where commit would throw.
	 */
	private void initAppList() {
		FragmentManager fragmentManager = getChildFragmentManager();

		appListFragment = new HomeAppListFragment();
		appListFragment.setScrollView(scrollView);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.home_app_list_fragment, appListFragment);
		transaction.commitAllowingStateLoss();
		scrollView.setAppListFragment(appListFragment);
	}

	/*
	 * 注册网络变化广播接收器
	 */
	private void initNetworkLoader() {
		connectivityReceiver = new ConnectivityReceiver();
		IntentFilter ifilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(connectivityReceiver, ifilter);

		prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
		dataLoader = new HomeDataLoader(getActivity(), new HallDataCallback());
		dataLoader.setRootView(rootView);
		dataLoader.load();
	}

    private void registerWhitelistAndPackageReceivers() {
        whitelistReceiver = new WhitelistReceiver();
        IntentFilter widlistFilter = new IntentFilter("bridetra.gamesearch.intent.action.WHITELIST_INITIALIZED");
        getActivity().registerReceiver(whitelistReceiver, widlistFilter);

        packageRemovedReceiver = new PackageRemovedReceiver();
        IntentFilter packageFilter = new IntentFilter("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: URI, and a filter without the package scheme would
        // not match them.
        packageFilter.addDataScheme("package");
        getActivity().registerReceiver(packageRemovedReceiver, packageFilter);
    }

	private void initActivityGrid() {
		competitiveTitle = (TextView) rootView.findViewById(R.id.tv_home_competitive_title);

		activityGrid = (ExpandableHeightGridView) rootView
				.findViewById(R.id.gv_home_activity);// 顶部活动
		activityGrid.setScrollView(scrollView);

		bannerAdapter = new HomeActivityAdapter(getActivity());
		activityGrid.setAdapter(bannerAdapter);

	}

	private void initAdPager() {
		adsPager = (AdsViewPager) rootView.findViewById(R.id.home_ad_ws);
		RelativeLayout rl = (RelativeLayout) rootView
				.findViewById(R.id.home_ad_layout);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl
				.getLayoutParams();
		// Sets the container height to a third of the first screen-size value plus 20; for
		// example, 1080 gives 380. The container must sit in a LinearLayout, because its params
		// are cast to that type.
		layoutParams.height = DisplayUtils.getScreenSize((Context) getActivity())[0] / 3 + 20;
		rl.setLayoutParams(layoutParams);
	}

	/**
	 * Synchronized, so calls on the same fragment run one at a time. appListFragment must be
	 * non-null here, which holds once initAppList has run.
	 */
	synchronized final void refreshHallData() {
		renderBanners();
		showLoadingAndFetch();
		appListFragment.setHallData(hallData);
	}

	/**
	 * Shows the loader's progress view and starts HallDataTask only when data is present.
	 */
	private void showLoadingAndFetch() {
		if (hallData != null) {
			dataLoader.loadingView.setVisibility(View.VISIBLE);
			fetchHallData();
		}

	}

	final void fetchHallData() {
		new HallDataTask(this).execute(new Void[0]);
	}

	/**
	 * Routes the four section views to this fragment's onClick and schedules the guide popup.
	 */
	private void initSectionClicks() {
		View newGameBtn, competitiveBtn, freePlayBtn, videoBtn;
		newGameBtn = rootView.findViewById(R.id.home_section_newgames);
		competitiveBtn = rootView.findViewById(R.id.home_section_mustplay);
		freePlayBtn = rootView.findViewById(R.id.home_section_competition);
		videoBtn = rootView.findViewById(R.id.home_section_classgames);

		newGameBtn.setOnClickListener(this);
		competitiveBtn.setOnClickListener(this);
		freePlayBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);

		showGuidePopDelayed();
	}

	/**
	 * Does nothing without an attached activity, data or banners. Each banner gets its index as
	 * its position, and each view is tagged with its item, which BannerClickListener reads back.
	 * Auto-scroll runs only when there are two or more views.
	 */
	private void renderBanners() {
		if (getActivity() == null || hallData == null) {
			return;
		}
		ArrayList<BannerItem> bannerList = hallData.getBanners();

		int size = bannerList.size();
		if(size == 0) {
			return;
		}
		// With exactly two banners, copies of both are appended, which makes four entries in the
		// list.
		if (size == 2) {
			bannerList.add(bannerList.get(0));
			bannerList.add(bannerList.get(1));
		}
		ArrayList<View> items = new ArrayList<View>();
		bannerClickListener = new BannerClickListener(getActivity());
		for (int i = 0; i < size; i++) {
			BannerItem bannerItem = bannerList.get(i);
			bannerItem.setPosition(i);
			View itemView = createBannerView(bannerItem, null);
			if(itemView != null) {
				itemView.setOnClickListener(bannerClickListener);
				itemView.setTag(bannerItem);
				items.add(itemView);
			}
		}

		if (items.size() != 0) {
			adsPager.setViews(items, items.size());
			adsPager.setBackgroundResource(0);
			updateAdPoints(items.size());
			if (items.size() < 2) {
				adsPager.stopAutoScroll();
			} else {
				adsPager.startAutoScroll();
			}
		}
	}

	/**
	 * Performs the parent jump first, then records a click under the banner id read from the
	 * view's tag. A view without a BannerItem tag makes the cast throw, and that exception is
	 * caught and printed.
	 */
	private class BannerClickListener extends BannerJumpListener {

		@Override
		public void onClick(View v) {
			super.onClick(v);
			try {
				BannerItem item = (BannerItem) v.getTag();
				ClickNumStatistics.addBannerClickStatistics(activity,
						item.getBannerId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public BannerClickListener(Activity activity) {
			super(activity);
		}
	}

	/*
	 * 接收网络变化的广播处理器
	 */
	private class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkStateUtils.isNetworkAvailable(context)) {// 如果有网
				dataLoader.load();
			}
		}

	}

    /**
     * 获取到新的白名单时的广播接收器
     */
    private class WhitelistReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(appListFragment != null && appListFragment.hallData != null) {
				appListFragment.updateAppList(appListFragment.hallData.getApps(), false, null);
            }
        }
    }

	/**
	 * 卸载游戏的广播
	 */
	private class PackageRemovedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String pkgNane = intent.getData().getSchemeSpecificPart();
			AppCache.InstalledApps.remove(context, pkgNane);
			AppCache.UpdatableApps.remove(context, pkgNane);
		}
	}

	/**
	 * The handler uses the main looper, so the runnable runs on the UI thread whichever thread
	 * calls this.
	 */
	public void showGuidePopDelayed() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Creates the guide window at most once, four seconds after the section setup, while
				// the fragment is still attached.
				if (guidePop != null || getActivity() == null) {
					return;
				}
				createGuidePop();
			}
		}, 4000);
	}

	/**
	 * Needs an attached activity, and returns while that activity is finishing. Otherwise it
	 * dismisses both popups and clears their fields, which lets a later showGuidePopDelayed create
	 * the guide again.
	 */
	public void dismissGuidePops() {
		if (getActivity().isFinishing()) {
			return;
		}
		if (otherPop != null) {
			otherPop.dismiss();
			otherPop = null;
		}
		if (guidePop != null) {
			guidePop.dismiss();
			guidePop = null;
		}
	}

	/**
	 * measure(0, 0) measures the text with unspecified size limits, giving its natural size. The
	 * window is kept in guidePop, which blocks any further delayed creation.
	 */
	public void createGuidePop() {
		int screenWidth = DisplayUtils.getScreenSize((Context) getActivity())[0];
		View guidePopView = View.inflate(getActivity(),
				R.layout.home_guide_pop_layout, null);
		TextView guidePopTv = (TextView) guidePopView
				.findViewById(R.id.home_guide_pop_tv);
		guidePopTv.measure(0, 0);
		guidePop = new GuidePopWindow(getActivity(), guidePopView);
	}

	/**
	 * Each section opens its activity with CLEAR_TOP and SINGLE_TOP, so an instance already in the
	 * task is brought forward rather than stacked again, and then the click is logged.
	 * super.onClick runs for every view, which keeps the header's manager button working.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.home_section_newgames:// "最新"新游推荐
			intent = new Intent(getActivity(), NewGamesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			ClickNumStatistics.addNewGamesClickStatistics(getActivity());
			break;
		case R.id.home_section_mustplay:// "竞技"游戏推荐
			intent = new Intent(getActivity(), MustPlayActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			ClickNumStatistics.addMustPlayClickStatistics(getActivity());
			break;
		case R.id.home_section_classgames:// "视频"游戏推荐
			intent = new Intent(getActivity(), VideoListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			ClickNumStatistics.addVideoListClickStatistics(getActivity());
			break;
		case R.id.home_section_competition:// "资讯"游戏推荐
			intent = new Intent(getActivity(), InformationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			ClickNumStatistics.addInformationClickStatistics(getActivity());
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		// A view can have only one parent, so the kept rootView is removed from the container it
		// was attached to before it is returned again.
		if (rootView != null) {
			ViewParent parent = rootView.getParent();
			if (parent != null && (parent instanceof ViewGroup)) {
				ViewGroup group = (ViewGroup) parent;
				group.removeView(rootView);
			}
		} else {
			// Runs on first creation only, and the init calls below must stay in order. scrollView
			// must be found before the grid and the app list, and initNetworkLoader comes last
			// because its callback can draw into the pager and the app list.
			startTime = System.currentTimeMillis();
			new RecommendLoadThread(getActivity()).start();
			rootView = inflater.inflate(R.layout.home_activity,
					null);

			// 让焦点不落在scrollview上
			rootView.findViewById(R.id.v_none_space).requestFocus();

			scrollView = (SectionScrollView) rootView
					.findViewById(R.id.home_section_scrollView);
			initViews();// 初始化Views 如 下载提示,搜索栏要显示的"关键字"
			initAdPager();// 初始化广告轮播器
			initActivityGrid();// 初始化"活动"视图
			initSectionClicks();// 初始化分区入口点击
			initAppList();// 初始化下面的应用列表
            registerWhitelistAndPackageReceivers();
			initNetworkLoader();
			enterView = rootView.findViewById(R.id.iv_home_rec_enter);
			enterView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							RecommendedListActivity.class);
					startActivity(intent);
					ClickNumStatistics.addRecommendedListClickStatistics(getActivity());
				}
			});
		}
		return rootView;

	}

	@Override
	public void onDestroy() {
		// Removes the recommend listener and the three receivers before releasing the pager and
		// dropping view references; the superclass call at the end then unregisters its own
		// receiver and clears its handler.
		isActive = false;
		try {
			RecommendDataManager.removeListener(loaderCallback);
			getActivity().unregisterReceiver(connectivityReceiver);
            getActivity().unregisterReceiver(whitelistReceiver);
			getActivity().unregisterReceiver(packageRemovedReceiver);
		} catch (Exception e) {
		}
		adsPager.release();
		adsPager = null;
		activityGrid = null;
		bannerAdapter = null;
		rootView = null;
		appListFragment = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Auto-scroll stops while the fragment is paused; onResume restarts it only when the pager
		// has more than one page, the same rule renderBanners applies.
		if (adsPager != null) {
			adsPager.stopAutoScroll();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (adsPager != null && adsPager.pageCount > 1) {
			adsPager.startAutoScroll();
		}
		super.onResume();
	}

}
