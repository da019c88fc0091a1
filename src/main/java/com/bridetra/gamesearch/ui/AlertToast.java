/*
 * Shows a text message by passing it to ToastUtils.show.
 */
package com.bridetra.gamesearch.ui;

import android.content.Context;

public class AlertToast {
    public static void show(Context context, String text) {
        ToastUtils.show(context, text);
    }
}
