/*
 * Runs a download server thread for the service's life. onCreate builds the server, onStartCommand
 * starts it, and onDestroy shuts it down and starts the service again.
 */
package com.bridetra.gamesearch.speeddownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bridetra.gamesearch.app.AppState;

public class SpeedDonwloadService extends Service {
	private DownloadServer downloadServer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadServer = new DownloadServer(this, "SpeedDownloadServer");
	}

	@Override
	public void onDestroy() {
		// shut down the server
		downloadServer.shutdown();
		super.onDestroy();
		AppState.serverRunning = false;
		// Restart the service again
		Intent intent = new Intent();
		intent.setClass(this, SpeedDonwloadService.class);
		startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start commands see the flag already set and skip start; onDestroy clears the
		// flag, so the next instance's new server can start.
		if (!AppState.serverRunning) {
			AppState.serverRunning = true;
			downloadServer.setDaemon(true);
			downloadServer.start();
		}
		return Service.START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
