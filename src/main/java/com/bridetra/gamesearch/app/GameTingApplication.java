/*
 * Sets up the process at start: stores the application instance, initialises configuration, image
 * loading and the download engine, and then starts the download and status-monitor services.
 */
package com.bridetra.gamesearch.app;

import android.app.Application;
import android.content.Intent;

import com.bridetra.gamesearch.appmonitor.AppStatusMonitorService;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.speeddownload.SpeedDonwloadService;

public class GameTingApplication extends Application {
    private static GameTingApplication instance;

    public static GameTingApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since helpers such as DownloadHelper read getInstance.
        instance = this;
        AppConfigHolder.init(this);
        ImageLoadHelper.init(this);
        AppManager.init(this);
        startService(new Intent(this, SpeedDonwloadService.class));
        startService(new Intent(this, AppStatusMonitorService.class));
    }
}
