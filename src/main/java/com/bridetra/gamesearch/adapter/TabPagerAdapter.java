package com.bridetra.gamesearch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A pager of tabs whose count, pages and titles come from the screen that shows them.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /** The tabs' count, their page fragments and their titles. */
    public interface PageProvider {
        int getPageCount();

        Fragment getPageFragment(int position);

        CharSequence getPageTitle(int position);
    }

    private final PageProvider provider;

    public TabPagerAdapter(FragmentManager manager, PageProvider provider) {
        super(manager);
        this.provider = provider;
    }

    @Override
    public int getCount() {
        // The provider is asked on every call, so its count must match the fragments it can give.
        return provider.getPageCount();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the position
        // yet.
        return provider.getPageFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return provider.getPageTitle(position);
    }
}
