/*
 * A FragmentTabHost that builds the app's five tabs and shows a count badge on the last one.
 * initWithManager runs setup with the FragmentManager and the realtabcontent container, and must
 * come before addTabs because FragmentTabHost needs setup before addTab. addTabs inflates each
 * indicator layout, binds a fragment class to a tag string, and finds the badge view that
 * updateBadge later shows or hides. The find helpers look fragments up by tag strings.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.tools.NumberUtils;
import com.bridetra.gamesearch.ui.HomeFragment;
import com.bridetra.gamesearch.ui.GameFragment;
import com.bridetra.gamesearch.ui.MineFragment;
import com.bridetra.gamesearch.ui.SquareFragment;
import com.bridetra.gamesearch.ui.category.GameCategoryFragement;

public class CustomFragmentTabHost extends FragmentTabHost {

	private Context hostContext;
	String currentTag;
	private View badgeView;
	private boolean badgeVisible;

	public CustomFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		hostContext = context;
	}
	
	/**
	 * Finds the fragment whose tag equals the resource's text.
	 */
	public Fragment findFragmentByStringRes(FragmentManager fm, int res) {
		Context context = getContext();
		String fragmentTag = context.getString(res);
		return findFragmentByTagName(fm, fragmentTag);
	}
	
	public Fragment findFragmentByTagName(FragmentManager fm, String tag) {
		if(tag == null || tag.equals("")){
			return null;
		}
		return fm.findFragmentByTag(tag);
	}

	public View inflateTabView(int layoutId) {
		return LayoutInflater.from(getContext()).inflate(layoutId, null);
	}

	public void addTabs() {
		TabSpec tabSpec1 = newTabSpec("首页");
		tabSpec1.setIndicator(inflateTabView(R.layout.tab_item_home_hall));
		addTab(tabSpec1, HomeFragment.class, null);

		TabSpec tabSpec2 = newTabSpec("排行");
		tabSpec2.setIndicator(inflateTabView(R.layout.tab_item_hot_hall));
		addTab(tabSpec2, GameFragment.class, null);

		TabSpec tabSpec3 = newTabSpec("分类");
		tabSpec3.setIndicator(inflateTabView(R.layout.tab_item_class_hall));
		addTab(tabSpec3, GameCategoryFragement.class, null);

		TabSpec tabSpec4 = newTabSpec("发现");
		tabSpec4.setIndicator(inflateTabView(R.layout.tab_item_discover_hall));
		addTab(tabSpec4, SquareFragment.class, null);

		TabSpec tabSpec5 = newTabSpec("我的");
		View mineTab = inflateTabView(R.layout.tab_item_mine_hall);
		// badgeView is set here from the last tab's indicator, before the first updateBadge call
		// that reads it.
		badgeView = mineTab.findViewById(R.id.tv_numpop_bottom_hall);
		updateBadge(AppConfigHolder.getInstance().isBadgeEnabled(), AppConfigHolder
				.getInstance().getBadgeCount());
		tabSpec5.setIndicator(mineTab);
		addTab(tabSpec5, MineFragment.class, null);

	}
	
	public void initWithManager(FragmentManager fm) {
		setup(getContext(), fm, R.id.realtabcontent);
		setOnTabChangedListener(new TabChangedListener(this));
	}
	
	public void updateBadge(boolean enabled, String count) {
		// When enabled, badgeView must already be set by addTabs. Null or "0" hides it; otherwise
		// NumberUtils.parseCount reads the string and only a positive result shows it. INVISIBLE
		// keeps the indicator's layout space.
		if(enabled) {
			if(count == null || "0".equals(count)) {
				badgeVisible = false;
				badgeView.setVisibility(View.INVISIBLE);
			}else {
				int parsedCount = NumberUtils.parseCount(count);
				if(parsedCount > 0) {
					badgeVisible = true;
					badgeView.setVisibility(View.VISIBLE);
				}else {
					badgeVisible = false;
					badgeView.setVisibility(View.INVISIBLE);
				}
			}
		}else {
			// When disabled, a missing badgeView is tolerated and the badge flag is simply
			// cleared.
			if(badgeView != null) {
				badgeView.setVisibility(View.INVISIBLE);
			}
			badgeVisible = false;
		}
	}
	
	public Fragment getCurrentFragment(FragmentManager fm) {
		// A null or empty currentTag returns null without querying the manager.
		if(currentTag == null || currentTag.equals("")){
			return null;
		}
		return fm.findFragmentByTag(currentTag);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Any exception thrown while drawing the children is caught and discarded, so it never
		// leaves this method.
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
		}
	}

}
