/*
 * Runs the hall's square, category and class tabs inside a bare FragmentActivity against a local
 * game server started for each test, and checks what each tab loads and which screen or stats
 * event a tap produces. Each test adds its fragment through show, which commits and runs the
 * transaction and then drains the main looper, and it reaches views through find on the activity.
 * Timed behaviour, such as the keyword rotation and the delayed tab selection, is driven by moving
 * Robolectric's main looper clock forward. Network results are awaited with waitFor. Stats events
 * are read back from a static list on StatService through reflection.
 */
package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppState;
import com.bridetra.gamesearch.appmonitor.AppStatusMonitorTask;
import com.bridetra.gamesearch.ui.category.GameCategoryFragement;
import com.bridetra.gamesearch.ui.gameclass.GameClassFragement;
import com.bridetra.gamesearch.view.PagerSlidingTabStrip;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The hall tabs, each hosted plainly in a FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class HallTabsTest {
    /**
     * Robolectric's application: the badge broadcasts are sent through it, and the details
     * screen's start is read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned in the class retry test to a new server on the same port, so tearDown stops
     * whichever server is current.
     */
    private GameServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // hotKeywordSource is static and outlives a test; clearing it makes the header test's
        // waitFor wait for a source set after its own fragment is shown, not one left by an
        // earlier test.
        AppState.hotKeywordSource = null;
        // setup() takes the activity through create, start and resume before any fragment is
        // added.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void headerRotatesKeywordsShowsBadgeAndOpensSearchAndManager() throws Exception {
        SquareFragment square = show(new SquareFragment());
        // The keyword source is filled asynchronously; reading it before this would give null.
        waitFor(() -> AppState.hotKeywordSource != null);
        List<String> keywords = AppState.hotKeywordSource.getKeywords();
        TextSwitcher hint = find(R.id.tv_header_titel_keyword);
        // Two steps of 5050 ms, just over ten seconds of looper time, give the header time to pick
        // and show its first keyword.
        idleSeconds(10);
        String first = square.keyword;
        assertTrue(keywords.contains(first) && shows(hint, first));
        // One more 5050 ms step must move exactly one keyword on, wrapping at the end; e.g. with
        // four keywords and the first at index 3, (3 + 1) % 4 = 0 expects the first entry.
        idleSeconds(5);
        String next = keywords.get((keywords.indexOf(first) + 1) % keywords.size());
        assertEquals(next, square.keyword);
        assertTrue(shows(hint, next));
        // Tapping the hint must open search with the keyword shown at that moment, not the first
        // one.
        hint.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(next, search.getStringExtra("keyword"));

        TextView badge = find(R.id.hall_header_download_pop);
        // A small count is shown as it is and a count of 150 turns into a star; badgeAfter returns
        // null for a hidden badge, so after 0 the visibility is checked directly.
        assertEquals("3", badgeAfter("3", badge));
        assertEquals("*", badgeAfter("150", badge));
        badgeAfter("0", badge);
        assertEquals(View.GONE, badge.getVisibility());

        // The manager entry in the same header opens the manager screen.
        find(R.id.rl_iv_manager_home_activity).performClick();
        assertEquals(ManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesFillAsCardsWithGridsAndAGameOpensItsDetails() throws Exception {
        show(new GameCategoryFragement());
        ViewGroup content = find(R.id.sl_game_categories_content);
        waitFor(() -> content.getChildCount() > 0);
        // The first large card, the small ones two per row, then the other large card.
        assertEquals(4, content.getChildCount());
        View rpg = content.getChildAt(0);
        assertCard(rpg, "角色扮演", 4, 5);
        // Child 1 is a row holding two small cards; child 2 is a row whose first child is the
        // third small card.
        ViewGroup row = (ViewGroup) content.getChildAt(1);
        assertCard(row.getChildAt(0), "赛车竞速", 2, 2);
        assertCard(row.getChildAt(1), "策略塔防", 2, 4);
        assertCard(((ViewGroup) content.getChildAt(2)).getChildAt(0), "棋牌", 2, 1);
        assertCard(content.getChildAt(3), "休闲益智", 4, 5);

        // Item position 1 is the second game in the first card's grid; its id and name travel to
        // the details screen as string extras.
        GridView grid = (GridView) rpg.findViewById(R.id.gv_category_recom_games);
        grid.performItemClick(grid, 1, 1);
        // The details start is read from the application's shadow, not the activity's.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1004", details.getStringExtra("gameid"));
        assertEquals("三国志略", details.getStringExtra("gamename"));

        // Tapping the card itself records a stats event that holds the card's number and title.
        rpg.performClick();
        assertTrue(events().contains("game_click:1:角色扮演"));
    }

    @Test
    public void classesPageRetriesAfterFailureAndShowsLargeCategoriesAsCards() throws Exception {
        // The greedy pattern drops everything up to the last colon, e.g. a URL ending in :8080
        // leaves 8080, so the restarted server can take the port the app already uses.
        int port = Integer.parseInt(server.getUrl().replaceAll(".*:", ""));
        // The server is stopped before the fragment is shown, so the first load fails and the
        // error layout appears.
        server.stop();
        show(new GameClassFragement());
        View error = find(R.id.loading_error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        server = new GameServer(port);
        // Tapping the error layout retries against the new server.
        error.performClick();
        ViewGroup content = find(R.id.sl_game_categories_content);
        waitFor(() -> content.getChildCount() > 0);
        // After the retry the error layout is hidden again, and only the two large categories are
        // listed.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(2, content.getChildCount());
        assertEquals("角色扮演", title(content.getChildAt(0)));
        assertEquals("休闲益智", title(content.getChildAt(1)));
        content.getChildAt(1).performClick();
        assertTrue(events().contains("game_click:2:休闲益智"));
    }

    @Test
    public void squareShowsItsFivePagesAndSwitchesBetweenThem() {
        SquareFragment square = show(new SquareFragment());
        ViewPager pager = find(R.id.square_activity_pager);
        PagerSlidingTabStrip strip = find(R.id.tabs_indicator);
        String[] titles = activity.getResources().getStringArray(R.array.square_tab_title);
        // The adapter and the tab strip each hold one entry per title in square_tab_title, in that
        // order.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, strip.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
        }
        // Each tap must switch the pager to that tab and make the page's fragment the visible one;
        // the order also has the pager jump across more than one page.
        for (int tab : new int[] {2, 4, 1, 3}) {
            strip.getChildAt(tab).performClick();
            assertShownPage(square, pager, tab);
        }
        // selectTabDelayed does not switch at once: right after the call the pager still sits on
        // tab 3, the last one tapped, and it reaches tab 0 only after 200 ms of looper time.
        square.selectTabDelayed(0);
        assertEquals(3, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertShownPage(square, pager, 0);
    }

    private void assertShownPage(SquareFragment square, ViewPager pager, int position) {
        // The idle runs the page change; the page fragment is then looked up by the tag built from
        // the pager id and position, and must be the visible SquareSubPageFragment created for
        // that position.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, pager.getCurrentItem());
        Fragment page = square.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        assertTrue(page instanceof SquareSubPageFragment && page.getUserVisibleHint());
        assertEquals(position, page.getArguments().getInt("position"));
    }

    private <T extends Fragment> T show(T fragment) {
        // commit only schedules the transaction; executePendingTransactions runs it now, and the
        // idle lets the fragment's posted work run before views are looked up.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // The unchecked cast lets a caller assign the result to any view type; a wrong id gives
        // null, and a wrong type fails only at the caller.
        return (T) activity.findViewById(id);
    }

    private String badgeAfter(String number, TextView badge) {
        // The number travels as a string extra; the idle delivers the broadcast, and the badge
        // text is returned, or null when the badge is not visible.
        app.sendBroadcast(new Intent(AppStatusMonitorTask.ACTION_APPS_CHANGED)
                .putExtra("arg_number", number));
        shadowOf(Looper.getMainLooper()).idle();
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** Robolectric's ViewAnimator shadow keeps its own current child, so look at both views. */
    private boolean shows(TextSwitcher switcher, String keyword) {
        // The expected hint is the hall_home_search_hint format with the keyword put in.
        String text = activity.getString(R.string.hall_home_search_hint, keyword);
        return text.equals(((TextView) switcher.getChildAt(0)).getText().toString())
                || text.equals(((TextView) switcher.getChildAt(1)).getText().toString());
    }

    private static void idleSeconds(int seconds) {
        // One 5050 ms step per started five seconds: 10 gives two steps (10.1 s), 5 gives one, 0
        // gives none.
        for (int i = 0; i < seconds; i += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5050));
        }
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.title)).getText().toString();
    }

    private static void assertCard(View card, String title, int columns, int games) {
        // A card must show the given title, and its grid must have the given column count and hold
        // the given number of games.
        assertEquals(title, title(card));
        GridView grid = (GridView) card.findViewById(R.id.gv_category_recom_games);
        assertEquals(columns, grid.getNumColumns());
        assertEquals(games, grid.getAdapter().getCount());
    }

    @SuppressWarnings("unchecked")
    private static List<String> events() throws Exception {
        // events is read as a static field, so get takes a null target; its elements are treated
        // as strings.
        Field events = StatService.class.getDeclaredField("events");
        events.setAccessible(true);
        return (List<String>) events.get(null);
    }
}
