/*
 * Drives the home tab, hosted in a small FragmentActivity, against a local game server. It checks
 * the banner pager, the activity grid, the paged app list, the section entries and the screens
 * they open, the hall data cache in default shared preferences, and the package-removed receiver.
 * Row views are read by asking the adapter for a fresh view, so a row need not be on screen.
 * pages() turns the banner pager to each item and takes the child in view rather than trusting
 * child order. The cache test runs two hall instances one after the other, and the second starts
 * with a cache the test has edited.
 */
package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppCache;
import com.bridetra.gamesearch.ui.topicdetail.TopicDetailActivity;
import com.bridetra.gamesearch.view.AdsViewPager;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /** Hosts the home tab as the hall does. */
    public static class Hall extends FragmentActivity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // The transaction is only committed here; FragmentActivity runs it as it starts.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment()).commit();
        }
    }

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hallFillsBannersGridAndListAndShowsItsCacheFirstOnTheNextStart() throws Exception {
        ActivityController<Hall> first = Robolectric.buildActivity(Hall.class).setup();
        Hall hall = first.get();
        AdsViewPager ads = (AdsViewPager) hall.findViewById(R.id.home_ad_ws);
        // Five banners arrive from the server, each in a different style layout, and one field per
        // page is checked.
        waitFor(() -> ads.pageCount == 5);
        List<View> pages = pages(ads);
        assertEquals("星海远征", text(pages.get(0), R.id.banner_style1_name));
        // The second banner has no tag, so its tag view is hidden.
        assertEquals(View.GONE, pages.get(1).findViewById(R.id.banner_style2_tag).getVisibility());
        assertEquals("3200", text(pages.get(2), R.id.banner_style3_joiner));
        assertEquals("6", text(pages.get(3), R.id.banner_style4_number));
        assertEquals("抽奖", text(pages.get(4), R.id.banner_style5_tag));
        // The page indicator is visible with five banners; the next start, with a single cached
        // banner, finds it invisible.
        assertEquals(View.VISIBLE, hall.findViewById(R.id.home_ad_points).getVisibility());
        AbsListView grid = (AbsListView) hall.findViewById(R.id.gv_home_activity);
        waitFor(() -> grid.getCount() == 4);
        // getView with a null convert view inflates a new row, whether or not the grid has laid
        // out any children.
        assertEquals("砸金蛋", text(grid.getAdapter().getView(0, null, grid), R.id.home_activity_title));

        AbsListView apps = appList(hall);
        assertEquals(8, apps.getCount());
        View decor = hall.getWindow().getDecorView();
        // The decor gets a real 480 by 800 size so the scroll view has laid-out content; the
        // scroll to 100000 must reach the bottom and load two more games, from 8 to 10.
        decor.measure(exactly(480), exactly(800));
        decor.layout(0, 0, 480, 800);
        hall.findViewById(R.id.home_section_scrollView).scrollTo(0, 100000);
        assertEquals(10, apps.getCount());
        assertEquals("下载", action(apps, 9));
        // The download's state comes back asynchronously, so the row is rebuilt and polled until
        // its action reads 暂停.
        apps.getAdapter().getView(9, null, apps).findViewById(R.id.game_item_action).performClick();
        waitFor(() -> "暂停".equals(action(apps, 9)));

        // The cache is the server's content; the next start shows it (one banner here, a topic
        // with one icon) at once.
        String content = ((HomeFragment) hall.getSupportFragmentManager().getFragments().get(0)).hallData.getContent();
        assertEquals(content, prefs(hall).getString("home_data_local_cache", null));
        // The cache is cut down to one banner, the one at index 3, with only its first icon, so
        // the next start can be told apart from the server's five banners.
        JSONObject cached = new JSONObject(content);
        JSONObject topic = cached.getJSONArray("banners").getJSONObject(3);
        topic.put("icons", new JSONArray().put(topic.getJSONArray("icons").get(0)));
        cached.put("banners", new JSONArray().put(topic));
        prefs(hall).edit().putString("home_data_local_cache", cached.toString()).commit();
        // Left before the guide's four seconds are up.
        first.pause().stop().destroy();
        // Four seconds of looper time let the first hall's delayed work come due after it is
        // destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Only create and start: the assertions right after read what the cache put on screen
        // before the network answer arrives.
        Hall next = Robolectric.buildActivity(Hall.class).create().start().get();
        AdsViewPager nextAds = (AdsViewPager) next.findViewById(R.id.home_ad_ws);
        assertEquals(1, nextAds.pageCount);
        assertEquals(View.INVISIBLE, next.findViewById(R.id.home_ad_points).getVisibility());
        // The cached data fills the app list with its first eight games at once.
        assertEquals(8, appList(next).getCount());
        waitFor(() -> nextAds.pageCount == 5);
        assertEquals(View.VISIBLE, next.findViewById(R.id.home_ad_points).getVisibility());
        // After the fresh load the cache holds the server's content again, replacing the edited
        // copy.
        assertEquals(content, prefs(next).getString("home_data_local_cache", null));
    }

    @Test
    public void sectionEntriesOpenTheirScreensWhichListTheirGames() throws Exception {
        Hall hall = Robolectric.buildActivity(Hall.class).setup().get();
        View recommended = hall.findViewById(R.id.iv_home_rec_enter);
        // The recommended entry only shows once home data is in, so waiting for it means the
        // section entries can be tapped.
        waitFor(() -> recommended.getVisibility() == View.VISIBLE);
        // Each section id maps to the screen it must open; for game list screens the rest of the
        // list is the expected game names, in order.
        Map<Integer, List<?>> screens = Map.of(
                R.id.home_section_newgames, List.of(NewGamesActivity.class, "海岛求生", "魔法学院", "跑酷少年", "地牢勇者", "萌宠小镇"),
                R.id.home_section_mustplay, List.of(MustPlayActivity.class, "星海远征", "三国志略", "围棋大师", "极速赛车手"),
                R.id.iv_home_rec_enter, List.of(RecommendedListActivity.class, "水果消消乐", "萌宠小镇", "跑酷少年", "魔法学院", "地牢勇者", "星海远征"),
                R.id.home_section_competition, List.of(InformationActivity.class),
                R.id.home_section_classgames, List.of(VideoListActivity.class));
        // Map.of gives no iteration order, so each entry is checked on its own, and each click's
        // intent is taken off the queue before the next.
        for (Map.Entry<Integer, List<?>> entry : screens.entrySet()) {
            hall.findViewById(entry.getKey()).performClick();
            Intent intent = shadowOf(hall).getNextStartedActivity();
            Class<?> screen = (Class<?>) entry.getValue().get(0);
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            // Only GameListActivity subclasses are built from the intent and their game_list read;
            // the other screens are checked by class alone.
            if (GameListActivity.class.isAssignableFrom(screen)) {
                AbsListView list = (AbsListView) Robolectric.buildActivity(screen.asSubclass(
                        Activity.class), intent).setup().get().findViewById(R.id.game_list);
                waitFor(() -> list.getCount() > 0);
                List<String> names = new ArrayList<>();
                for (int i = 0; i < list.getCount(); i++) {
                    names.add(text(list.getAdapter().getView(i, null, list), R.id.game_item_name));
                }
                assertEquals(entry.getValue().subList(1, entry.getValue().size()), names);
            }
        }
    }

    @Test
    public void bannerTapsOpenTheirTargetsAndRemovedPackagesLeaveTheCache() throws Exception {
        Hall hall = Robolectric.buildActivity(Hall.class).setup().get();
        AdsViewPager ads = (AdsViewPager) hall.findViewById(R.id.home_ad_ws);
        waitFor(() -> ads.pageCount == 5);
        List<View> pages = pages(ads);
        // Page 0 opens game details, page 2 a lottery and page 3 a topic, each with id extras from
        // the banner data.
        assertEquals("1001", opened(hall, pages.get(0), GameDetailsActivity.class).getStringExtra("gameid"));
        assertEquals("1", opened(hall, pages.get(2), LotteryActivity.class).getStringExtra("lottery_id"));
        assertEquals("1", opened(hall, pages.get(3), TopicDetailActivity.class)
                .getStringExtra("topic.detail.topic.id"));

        // InstalledApps is static: two packages with versions are put in, then a removal broadcast
        // names one of them.
        AppCache.InstalledApps.replace(Map.of("com.gamesearch.demo.weiqi", 400, "com.gamesearch.demo.mofa", 130));
        hall.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gamesearch.demo.weiqi")));
        shadowOf(Looper.getMainLooper()).idle();
        // replace hands back the map it swaps out, so this reads the cache after the broadcast and
        // also empties it for later tests.
        assertEquals(Map.of("com.gamesearch.demo.mofa", 130), AppCache.InstalledApps.replace(Map.of()));
    }

    private static Intent opened(Activity hall, View tapped, Class<?> screen) {
        // The tap must start the given screen; its intent is returned for the caller to check
        // extras.
        tapped.performClick();
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Each page of the pager, turned to in turn. */
    private static List<View> pages(ViewPager pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // setCurrentItem with false jumps without smooth scrolling; after a 480 by 160 layout
            // the child whose left edge equals scrollX is the page in view, e.g. item 2 with
            // 480-wide pages and no margin gives scrollX 960 and the child at left 960.
            pager.setCurrentItem(i, false);
            pager.measure(exactly(480), exactly(160));
            pager.layout(0, 0, 480, 160);
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    pages.add(pager.getChildAt(c));
                }
            }
        }
        return pages;
    }

    private static AbsListView appList(Activity hall) {
        ViewGroup container = (ViewGroup) hall.findViewById(R.id.home_app_list_fragment);
        // The list fragment's root is the container's first child, and the list is that root's
        // first child.
        return (AbsListView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    private static String action(AbsListView list, int row) {
        return text(list.getAdapter().getView(row, null, list), R.id.game_item_action);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int exactly(int size) {
        // EXACTLY specs force the given size regardless of the views' layout params.
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static android.content.SharedPreferences prefs(Activity activity) {
        // Default shared preferences, where home_data_local_cache is kept.
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }
}
