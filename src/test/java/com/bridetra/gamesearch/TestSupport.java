package com.bridetra.gamesearch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bridetra.gamesearch.app.AppConfigHolder;

import gameserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the game server stand-in for a test and waits for answers from other threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server on a free port and points the app's server setting at it. */
    public static GameServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, and getUrl() holds the chosen one.
        GameServer server = new GameServer(0);
        // Every later request in the test goes to this server.
        AppConfigHolder.getInstance().setServerUrl(server.getUrl());
        return server;
    }

    /** Starts a screen with this intent, as the app would, through to its resumed state. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass fills in the component, so callers pass an intent carrying extras only.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall clock, not the looper's clock, since the answers come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs what other threads posted to the main looper before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Gives the background threads time to answer between checks.
            Thread.sleep(10);
        }
    }

    /** Installs a package with a launcher activity, as the installer would. */
    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // The package alone is not enough for getLaunchIntentForPackage. It also needs an activity
        // with a main/launcher filter.
        shadowOf(packages).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(packages).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packages).addIntentFilterForActivity(main, launcher);
    }

    /** Sends one touch event at x 100 and the given y. */
    public static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same instant. x is fixed at 100, so only y varies between
        // calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }
}
