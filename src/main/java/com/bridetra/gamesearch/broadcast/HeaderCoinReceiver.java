/*
 * Handles only the add-coin broadcast action, reading the integer extra "addCoinnum" and passing
 * it to whatever listener has been assigned to coinListener.
 */
package com.bridetra.gamesearch.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 public class HeaderCoinReceiver extends BroadcastReceiver{

	public CoinChangeListener coinListener = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("com.bridetra.gamesearch.addcoin")){
			// getIntExtra gives 0 when the extra is missing, so the listener is then told about an
			// addition of 0 coins.
			int addCoinNum = intent.getIntExtra("addCoinnum", 0);
			coinListener.onCoinAdded(addCoinNum);
		}
	}

}
