/*
 * Hosts the hall's tab host and selects a tab from the tab extra of each intent that opens it.
 * startAtTab builds such an intent; onCreate reads the first one and onNewIntent each later one.
 */
package com.bridetra.gamesearch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.view.CustomFragmentTabHost;

/**
 * The main hall: the five tabs of the CustomFragmentTabHost.
 */
public class MainHallActivity extends BaseFragmentActivity {
    private static final String EXTRA_TAB = "tab";

    private CustomFragmentTabHost tabHost;

    /** Brings the hall to the front on the tab with this index. */
    public static void startAtTab(Context context, int index) {
        Intent intent = new Intent(context, MainHallActivity.class);
        intent.putExtra(EXTRA_TAB, index);
        // CLEAR_TOP with SINGLE_TOP closes screens above an existing hall and delivers the intent
        // to it through onNewIntent instead of creating a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_hall_activity);
        tabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);
        // The manager must be set before addTabs, which builds fragment tabs on it.
        tabHost.initWithManager(getSupportFragmentManager());
        tabHost.addTabs();
        showTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTab(intent);
    }

    private void showTab(Intent intent) {
        // Without a tab extra the current tab is its own default, so such an intent leaves the
        // selection unchanged.
        tabHost.setCurrentTab(intent.getIntExtra(EXTRA_TAB, tabHost.getCurrentTab()));
    }
}
