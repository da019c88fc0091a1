/*
 * Runs the app's real launch path under Robolectric against a local GameServer: the splash is
 * built from the package's launcher intent and the hall from the intent the splash started. It
 * then lets network threads and the main looper run, prints the hall's shown texts and draws its
 * window to a PNG.
 */
package com.bridetra.gamesearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.gamesearch.ui.AppSplashActivity;
import com.bridetra.gamesearch.ui.MainHallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test (surefire skips the name): starts the launcher on the game server stand-in, follows
 * it to the main hall, prints the texts on screen and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {
    @Test
    public void launch() throws Exception {
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(AppSplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                .setup().get();
        // getNextStartedActivity returns the intent the splash passed to startActivity, so the
        // hall starts just as the splash asked.
        Activity hall = Robolectric.buildActivity(MainHallActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // 150 rounds of 20 ms give about three seconds of wall time for background threads, and as
        // much looper time for posted and delayed work.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View screen = hall.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // isShown is also false under any hidden ancestor, so only texts that are really visible
        // print.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
