package com.bridetra.gamesearch.app;

import android.app.Application;

import com.bridetra.gamesearch.image.ImageLoadHelper;

public class GameTingApplication extends Application {
    private static GameTingApplication instance;

    public static GameTingApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoadHelper.init(this);
    }
}
