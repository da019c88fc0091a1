package com.bridetra.gamesearch.ui;

import android.os.Bundle;

/**
 * The search page (SearchFragment); the "keyword" it is opened with is put in the search box.
 */
public class SearchActivity extends BaseFragmentActivity {
    private SearchFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A search page restored with a recreated screen is kept, so only a new screen adds one.
        fragment = (SearchFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new SearchFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /** Runs once after onStart, by which the fragment has its views. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read each time the screen is created, so a recreated screen puts the keyword back over
        // any restored text.
        String keyword = getIntent().getStringExtra("keyword");
        if (keyword != null) {
            fragment.searchInput.setText(keyword);
        }
    }
}
