/*
 * Holds the booking screen and its loading dialog so that a GameGuideApi answer can update them.
 * Both outcomes dismiss the dialog first, so it does not stay up after a reply.
 */
package com.bridetra.gamesearch.ui;

import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

/**
 * The answer to a booking: the dialog goes; a booked game's button is disabled and says so.
 */
public class BookCallback implements GameGuideApi.VideoListCallback {
    private final GameBookActivity activity;
    private final LoadingDialog dialog;

    public BookCallback(GameBookActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        dialog.dismiss();
        // Disabling the button stops further booking taps on this screen, and the label below then
        // reports the booked state.
        activity.findViewById(R.id.btn_game_book).setEnabled(false);
        ((TextView) activity.findViewById(R.id.tv_gamebook)).setText(R.string.gamebook_alreay_booked);
    }

    @Override
    public void onError(int taskType, int what, int status, String info) {
        dialog.dismiss();
        ToastUtils.showToast(activity, activity.getString(R.string.gamebook_failed));
    }
}
