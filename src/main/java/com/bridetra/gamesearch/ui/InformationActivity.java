package com.bridetra.gamesearch.ui;

import android.support.v4.app.FragmentActivity;

/**
 * SHELL (phase 0): exists so that the screens that open it compile; its owner writes it.
 */
public class InformationActivity extends FragmentActivity {
}
