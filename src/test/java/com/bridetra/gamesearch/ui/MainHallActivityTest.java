/*
 * Launches the app the way the launcher does, from the splash screen through to the main hall,
 * against a local game server. It then checks the hall's five bottom tabs, the jump to a given
 * tab, and the game tab's pages, update badge and topic list paging. setUp puts a badge count of 2
 * in the app_config preferences before launch. tearDown clears the static updatable and installed
 * app caches that the game tab test fills. current() drains the main looper before asking the tab
 * host for its fragment, so tab switches have run first, and texts() flattens a view tree into its
 * TextView texts, parent before children.
 */
package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.install;
import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppCache;
import com.bridetra.gamesearch.appmonitor.AppStatusMonitorTask;
import com.bridetra.gamesearch.view.CustomFragmentTabHost;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainHallActivityTest {
    /**
     * Installed with version 100 in the game tab test and removed from both app caches in
     * tearDown.
     */
    private static final String FRUIT = "com.gamesearch.demo.xiaoxiao";
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private ActivityController<MainHallActivity> hall;
    private MainHallActivity activity;
    private CustomFragmentTabHost host;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The badge count is stored before launch, so the hall finds it when it starts; the first
        // test expects the bottom badge to be visible.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("badge_count", "2").commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The splash must finish itself; the hall is then built from the intent the splash
        // started, so it gets whatever extras the splash passes.
        AppSplashActivity splash = Robolectric.buildActivity(AppSplashActivity.class, launcher)
                .setup().get();
        assertTrue(splash.isFinishing());
        hall = Robolectric.buildActivity(MainHallActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        activity = hall.get();
        host = activity.findViewById(android.R.id.tabhost);
    }

    @After
    public void tearDown() {
        AppCache.UpdatableApps.remove(app, FRUIT);
        AppCache.InstalledApps.replace(Map.of());
        server.stop();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The type check sits in the loop condition, so a view that is not a group adds only its
        // own text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private Object current() {
        shadowOf(Looper.getMainLooper()).idle();
        return host.getCurrentFragment(activity.getSupportFragmentManager());
    }

    @Test
    public void launcherOpensTheHallWithFiveTabsAndStartAtTabLandsOnDiscover() {
        assertEquals(List.of("首页", "排行", "分类", "发现", "我的"), texts(host.getTabWidget()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_numpop_bottom_hall).getVisibility());
        assertTrue(current() instanceof HomeFragment);
        // startAtTab only starts an intent; handing it to the running hall through newIntent is
        // what switches to the tab at index 3.
        MainHallActivity.startAtTab(activity, 3);
        hall.newIntent(shadowOf(activity).getNextStartedActivity());
        assertTrue(current() instanceof SquareFragment);
    }

    @Test
    public void gameTabShowsFourPagesAndTheTopicsPageToTheEnd() throws Exception {
        // An update waits before the tab is first opened: its header shows it from the next run.
        install(FRUIT, 100);
        // The first run builds the updatable list and announces it with a broadcast, which is
        // awaited before the monitor runs again.
        AppStatusMonitorTask monitor = AppStatusMonitorTask.getInstance(app);
        monitor.run();
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> AppStatusMonitorTask.ACTION_UPDATABLELIST_INITIALIZED.equals(i.getAction())));
        monitor.run();
        // Tab 1 is the game tab; the third run happens after its header exists, and the idle lets
        // the update reach it.
        host.setCurrentTab(1);
        View game = ((GameFragment) current()).getView();
        monitor.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) game.findViewById(R.id.hall_header_download_pop)).getText().toString());
        assertEquals(List.of("推荐", "热门", "分类", "专题"),
                texts(game.findViewById(R.id.tabs_indicator)));
        ViewPager pager = game.findViewById(R.id.game_activity_viewPager);
        // Only the first page's list is awaited; it must hold six rows.
        waitFor(() -> ((ListView) pager.getChildAt(0).findViewById(R.id.list)).getCount() == 6);

        // pendingTabIndex is static; pausing and resuming the hall must make the pager apply it.
        GameFragment.pendingTabIndex = 3;
        hall.pause().resume();
        assertEquals(3, pager.getCurrentItem());
        ListView list = null;
        // The topics page is taken as the page whose list has exactly one footer view; pages
        // without a list are skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView page = pager.getChildAt(i).findViewById(R.id.list);
            list = page != null && page.getFooterViewsCount() == 1 ? page : list;
        }
        ListView topics = list;
        waitFor(() -> topics.getCount() == 13);
        // Selecting the last of 13 rows and reporting an idle scroll state asks for more, and the
        // list count rises from 13 to 14.
        topics.setSelection(12);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(topics).getOnScrollListener().onScrollStateChanged(topics,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> topics.getCount() == 14);
        // The last child on screen is the footer, now saying there is nothing more; tapping it
        // starts an intent whose tab extra is 3.
        TextView footer = topics.getChildAt(topics.getChildCount() - 1)
                .findViewById(R.id.loading_text);
        assertEquals("没有更多了，去看看别的", footer.getText().toString());
        footer.performClick();
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("tab", -1));
    }
}
