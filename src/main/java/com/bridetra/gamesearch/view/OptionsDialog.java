package com.bridetra.gamesearch.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bridetra.gamesearch.R;

/**
 * Asks before a download over the mobile network; the listener hears which button was chosen.
 */
public class OptionsDialog extends AlertDialog.Builder {

    public OptionsDialog(Context context) {
        super(context);
        setMessage(R.string.network_alert_message);
    }

    public OptionsDialog setListener(DialogInterface.OnClickListener listener) {
        // Both buttons go to the same listener; the which argument tells them apart.
        setPositiveButton(R.string.network_alert_continue, listener);
        setNegativeButton(R.string.cancel, listener);
        return this;
    }
}
