package com.bridetra.gamesearch.adapter;

import android.support.v4.app.FragmentActivity;

/**
 * The category tab's adapter; the tab creates it for its screen but lays out its cards itself,
 * so it holds nothing yet.
 */
public class CategoryAdapter {
    /**
     * The activity is not kept, and the object holds no state.
     */
    public CategoryAdapter(FragmentActivity activity) {
    }
}
