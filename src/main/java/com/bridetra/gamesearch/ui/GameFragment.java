/*
 * Builds a tabbed game hall from a view pager of four child fragments and a tab strip, with the
 * root view inflated once and reused on later view creations. setupViewPager wires the pager,
 * adapter and strip together and registers this fragment for page changes. A scroll that comes to
 * rest records a page view, and any page selection sets the recommend fragment's page state to
 * reload mode. The static pendingTabIndex lets other code ask for a tab, which onResume selects
 * once and then clears.
 */
package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.GameViewPagerAdapter;
import com.bridetra.gamesearch.statistics.GeneralStatistics;
import com.bridetra.gamesearch.tools.NetworkUtils;
import com.bridetra.gamesearch.ui.gameclass.GameClassFragement;
import com.bridetra.gamesearch.ui.gametopic.GameTopicFragment;
import com.bridetra.gamesearch.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class GameFragment extends HeaderHallBaseFragment implements OnPageChangeListener {
	private GameRecommendFragement recommendFragment;

	private ArrayList fragments;

	private PagerSlidingTabStrip tabStrip;
	
	public static int pendingTabIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so the kept root view is detached from its old
		// container before it is returned for the new one.
		if(rootView != null) {
			ViewParent viewParent = rootView.getParent();
			if(viewParent != null && viewParent instanceof ViewGroup) {
				((ViewGroup)viewParent).removeView(rootView);
			}
		} else {
			// Runs only on the first call, so the pager, adapter and child fragments are set up
			// once per fragment instance.
			rootView = inflater.inflate(R.layout.game_activity3, null);
			((TextView) rootView.findViewById(R.id.tv_item_title_hall))
					.setText(R.string.tab_name_game_hall);
			setupViewPager();
			initViews();
		}
		return rootView;
	}

	private void setupViewPager() {
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.game_activity_viewPager);
		// The order of adds is the tab order; the recommend fragment is also kept in a field so
		// onPageSelected can reach its page state.
		fragments = new ArrayList();
		
		recommendFragment = new GameRecommendFragement();
		fragments.add(recommendFragment);
		fragments.add(new GameHotFragement());
		fragments.add(new GameClassFragement());
		fragments.add(new GameTopicFragment());

		if (NetworkUtils.shouldDisableOverScroll()) {
			viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Child fragments go to the child fragment manager, so their lifecycle follows this
		// fragment rather than the activity.
		GameViewPagerAdapter adapter = new GameViewPagerAdapter(
				getChildFragmentManager(), fragments);

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		tabStrip = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.tabs_indicator);
		tabStrip.setViewPager(viewPager);

		// Listeners go on the tab strip, which is bound to the pager above; the pager itself is
		// given no listener here.
		tabStrip.setOnPageChangeListener(this);
		tabStrip.setTabSelectListener(new TabSelectListener(this));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Both offsets are zero only when the pager is resting exactly on a page, so the page view
		// is recorded at the end of a scroll and not for each frame mid-swipe.
		if(positionOffset == 0 && positionOffsetPixels == 0 ){
			GeneralStatistics.recordPageView(getActivity());
		}
	}

	@Override
	public void onPageSelected(int position) {
		// pageState can still be null before the recommend fragment has built it, so the reset is
		// skipped in that case.
		if(recommendFragment!=null&&recommendFragment.pageState!=null){
		    	// Any page change switches the recommend page's state mode to reload, if its state
		    	// exists yet.
		    	recommendFragment.pageState.mode = GameRecommendFragement.PageState.MODE_RELOAD;
		    }
	}

	@Override
	public void onResume() {
		// -1 means no request; a value such as 2 selects the third tab and is reset to -1 so it is
		// applied only on the next resume.
		if(pendingTabIndex != -1) {
			tabStrip.selectTab(pendingTabIndex);
			pendingTabIndex = -1;
		}
		super.onResume();
	}
}
