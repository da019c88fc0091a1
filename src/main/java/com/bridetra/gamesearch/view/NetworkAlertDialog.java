package com.bridetra.gamesearch.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bridetra.gamesearch.R;

/**
 * Asks before a download over the mobile network. It is started for a result under the caller's
 * request code; on "continue" it answers RESULT_OK with the extras it was given: "arg1", "arg2"
 * (the game and its download url) and "skip".
 */
public class NetworkAlertDialog extends Activity implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {

    public static void show(Activity activity, int requestCode, String gameId, String downloadUrl,
            Integer skip) {
        // skip travels unchanged and comes back with arg1 and arg2 in the result.
        activity.startActivityForResult(new Intent(activity, NetworkAlertDialog.class)
                .putExtra("arg1", gameId).putExtra("arg2", downloadUrl).putExtra("skip", skip), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity only hosts the dialog, and it finishes once the dialog is answered or
        // cancelled.
        new AlertDialog.Builder(this).setMessage(R.string.network_alert_message)
                .setPositiveButton(R.string.network_alert_continue, this)
                .setNegativeButton(R.string.cancel, this).setOnCancelListener(this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Every extra of the starting intent is copied back, not only these three.
            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        }
        // The negative button and cancelling leave the default result, RESULT_CANCELED.
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }
}
