/*
 * Fragment with a ViewPager of SquareSubPageFragment pages under a sliding tab strip. It acts as
 * the adapter's PageProvider and takes page count and titles from the square_tab_title array. The
 * root view is built once; later onCreateView calls return it again after detaching it from its
 * old parent. A static instance lets other code switch tabs; it is set on first view creation and
 * cleared in onDestroy.
 */
package com.bridetra.gamesearch.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.TabPagerAdapter;
import com.bridetra.gamesearch.statistics.GeneralStatistics;
import com.bridetra.gamesearch.tools.NetworkUtils;
import com.bridetra.gamesearch.view.PagerSlidingTabStrip;

/**
 * 游戏广场
 */
public class SquareFragment extends HeaderHallBaseFragment implements ViewPager.OnPageChangeListener, TabPagerAdapter.PageProvider
{
    /**
     * Set when the root view is first created; cleared when this fragment is destroyed.
     */
    public static SquareFragment instance = null;

    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    PagerSlidingTabStrip tabStrip;

    /**
     * Needs viewPager, so initPager must run first.
     */
    @SuppressLint("NewApi")
    private void setupTabs()
    {
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_indicator);

        if (NetworkUtils.supportsOverScroll())
        {
            // need to remove the glow effector at the end of viewpager
            viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setOnTabSelectedListener(new SquareTabListener(this));
    }

    private void initPager()
    {
        viewPager = (ViewPager) rootView.findViewById(R.id.square_activity_pager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * pager adapter callbacks
     */
    @Override
    public int getPageCount()
    {
        // While the fragment is not added there is no activity to read resources from, so the
        // count falls back to 5.
        return isAdded() ? getActivity().getResources().getStringArray(R.array.square_tab_title).length : 5;
    }

    @Override
    public Fragment getPageFragment(int position)
    {
        return SquareSubPageFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Has no fallback and needs an attached activity, so position must be a valid index into
        // square_tab_title.
        return getActivity().getResources().getStringArray(R.array.square_tab_title)[position];
    }

    public void selectTab(int position)
    {
        tabStrip.setCurrentTab(position);
    }

    /**
     * 稍等200ms后再切换到指定页面
     */
    public void selectTabDelayed(final int position)
    {
        // The Runnable is posted to the main looper, so the tab is changed on the UI thread after
        // the 200 ms delay.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                selectTab(position);
            }
        }, 200);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view can have only one parent, so the reused root view is removed from its old
        // container before being returned.
        if (rootView != null)
        {
            ViewParent parent = rootView.getParent();
            if (null != parent && parent instanceof ViewGroup)
            {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        else
        {
            rootView = inflater.inflate(R.layout.square_activity, null);
            initViews();
            initPager();
            setupTabs();
            // initViews, initPager and setupTabs run in this order only on first creation, and
            // instance is published after them.
            instance = this;
        }
        return rootView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    	// Records a square visit each time the pager settles exactly on a page, with zero offset.
    	if(positionOffset == 0 && positionOffsetPixels == 0){
        	GeneralStatistics.recordSquareVisit(this.getActivity());
        }
    }

    @Override
    public void onPageSelected(int position)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the static reference only if it still points to this fragment, so a newer
        // instance keeps its entry.
        if (instance == this)
        {
            instance = null;
        }
    }
}
