package com.bridetra.gamesearch.ui;

import android.content.Context;
import android.content.Intent;

/**
 * The main hall: the five tabs of the CustomFragmentTabHost.
 */
public class MainHallActivity extends BaseFragmentActivity {
    private static final String EXTRA_TAB = "tab";

    /** Brings the hall to the front on the tab with this index. */
    public static void startAtTab(Context context, int index) {
        Intent intent = new Intent(context, MainHallActivity.class);
        intent.putExtra(EXTRA_TAB, index);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
