/*
 * A ProgressDialog built only through create, since the constructor is private, so every dialog
 * carries the cancel listener passed in.
 */
package com.bridetra.gamesearch.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

    private LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog create(Context context, DialogInterface.OnCancelListener listener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setOnCancelListener(listener);
        return dialog;
    }
}
