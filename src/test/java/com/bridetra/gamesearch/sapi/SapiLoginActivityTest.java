/*
 * Checks sign-in through SapiLoginActivity against a local GameServer. A named sign-in stores the
 * server's login in AppConfigHolder and finishes, while a blank name fails at once. The mine tab
 * reflects both the login and the coin broadcasts. Each test starts its own server, which also
 * repoints the shared config, and stops it afterwards.
 */
package com.bridetra.gamesearch.sapi;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.broadcast.HeaderCoinReceiver;
import com.bridetra.gamesearch.ui.MineFragment;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SapiLoginActivityTest {
    private final AppConfigHolder config = AppConfigHolder.getInstance();
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the sign-in screen by the intent, enters the name and presses its sign-in button. */
    private static SapiLoginActivity signIn(Intent intent, String name) {
        SapiLoginActivity activity = Robolectric.buildActivity(SapiLoginActivity.class, intent)
                .setup().get();
        // The page is expected to hold the name field as child 0 and the sign-in button as child
        // 1.
        ViewGroup page = activity.findViewById(R.id.sapi_webview);
        ((EditText) page.getChildAt(0)).setText(name);
        page.getChildAt(1).performClick();
        return activity;
    }

    @Test
    public void signingInStoresTheServersLoginAndFinishes() throws Exception {
        SapiLoginActivity activity = signIn(null, "阿星");
        // The answer comes on another thread, so the main looper is run until the screen finishes.
        waitFor(activity::isFinishing);
        assertEquals("20001", config.getUserId());
        assertEquals(36, config.getToken().length());
        assertEquals("星海舰长", config.getNickname());
        assertEquals("13800001111", config.getBoundMobile());
        // The login type is read straight from the app_config preferences, falling back to 0 if
        // the key is absent.
        assertEquals(AppConfigHolder.TYPE_BAIDU, RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_config", Context.MODE_PRIVATE).getInt("login_type", 0));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNameToastsTheFailureAndStoresNoLogin() {
        // For a blank name, the toast and the unchanged login are checked without waiting, so the
        // failure must happen during the click itself.
        SapiLoginActivity activity = signIn(null, " ");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(config.isLoggedIn());
        assertEquals("", config.getUserId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mineTabShowsTheNicknameAfterSignInAndRaisedCoins() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // A bare FragmentActivity hosts the fragment; executePendingTransactions creates its views
        // now, so the findViewById calls below can find them.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineFragment()).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        TextView nickname = host.get().findViewById(R.id.mine_nickname);
        View login = host.get().findViewById(R.id.mine_login);
        assertEquals(View.GONE, nickname.getVisibility());
        login.performClick();
        // The login view's click opens the sign-in screen, and that same intent is reused below.
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(SapiLoginActivity.class.getName(), started.getComponent().getClassName());

        // A new name: the server has no nickname for it, so the name is bound as the nickname.
        SapiLoginActivity activity = signIn(started, "小鱼");
        waitFor(activity::isFinishing);
        // The host is paused and resumed before the checks, so the fragment's resume runs after
        // the sign-in has stored the login.
        host.pause().resume();
        assertEquals(View.VISIBLE, nickname.getVisibility());
        assertEquals(View.GONE, login.getVisibility());
        assertEquals("小鱼", nickname.getText().toString());

        // The coin broadcast is delivered through the main looper, so the count text is awaited
        // rather than checked at once.
        host.get().sendBroadcast(new Intent("com.bridetra.gamesearch.addcoin").putExtra("addCoinnum", 5));
        waitFor(() -> ((TextView) host.get().findViewById(R.id.mine_coins)).getText().toString().equals("金币：5"));
        // After destruction, no HeaderCoinReceiver may remain registered with the application.
        host.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver instanceof HeaderCoinReceiver));
    }
}
