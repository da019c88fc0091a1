/*
 * Supplies the game hall's pager with a fixed list of fragments, one page each, in the order
 * given.
 */
package com.bridetra.gamesearch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.GameTingApplication;

import java.util.ArrayList;

/**
 * The pages of the game hall, titled by the game_hall_tab_title array.
 */
public class GameViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public GameViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the application's resources, so the game_hall_tab_title array needs an
        // entry for every fragment position or the lookup throws ArrayIndexOutOfBoundsException.
        return GameTingApplication.getInstance().getResources()
                .getStringArray(R.array.game_hall_tab_title)[position];
    }
}
