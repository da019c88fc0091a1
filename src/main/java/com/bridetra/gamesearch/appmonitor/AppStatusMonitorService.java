/*
 * Polls app status on a background timer while the service exists. onCreate schedules one shared
 * task, and onDestroy cancels the timer before starting the service again.
 */
package com.bridetra.gamesearch.appmonitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

public class AppStatusMonitorService extends Service {
	Timer monitorTimer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		monitorTimer = new Timer("BaiduAppStatusMonitor", true);
		// The shared task first runs 2000 ms after creation, then every 2000 ms on the daemon
		// timer thread.
		monitorTimer.scheduleAtFixedRate(
				AppStatusMonitorTask.getInstance(getApplicationContext()),
				2000L, 2000L);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		monitorTimer.cancel();
		// Restart the service so monitoring keeps running
		Intent intent = new Intent();
		intent.setClass(this, AppStatusMonitorService.class);
		startService(intent);
	}
}
