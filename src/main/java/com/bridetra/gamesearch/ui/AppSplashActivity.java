/*
 * Opens MainHallActivity on creation and finishes at once, so this screen never stays on the back
 * stack.
 */
package com.bridetra.gamesearch.ui;

import android.content.Intent;
import android.os.Bundle;

public class AppSplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainHallActivity.class));
        finish();
    }

}
