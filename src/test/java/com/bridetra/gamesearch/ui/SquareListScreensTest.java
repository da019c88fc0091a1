/*
 * Robolectric tests for the game square list screens, against a local game server restarted as
 * needed. One test checks that each screen lists its kind of items for game "1001", that the
 * activity and gift lists react to taps, and that back finishes. The others check that recreation
 * keeps one page holding the game id, that paging continues at the list's end, that topics open,
 * and that the empty and error states show. The error state then loads once the server is back.
 */
package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.TestSupport;
import com.bridetra.gamesearch.response.SquareListResponse.Item;
import com.bridetra.gamesearch.ui.topicdetail.TopicDetailActivity;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class SquareListScreensTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> screen, String gameId) {
        Intent intent = new Intent();
        // With a null id the extra is left out entirely, as when the home screen opens the
        // information.
        return TestSupport.start(screen, gameId == null ? intent : intent.putExtra("gameid", gameId));
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The last adapter position holds no Item, so it is skipped: 11 positions give 10 titles.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            titles.add(((Item) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    @Test
    public void eachScreenListsTheGamesItemsOfItsKindOpensLotteriesAndBackFinishes() throws Exception {
        // Parallel arrays: screens[i] must list exactly expected[i] for game "1001".
        Class<?>[] screens = {AppraisalListActivity.class, ActivityListActivity.class,
                SquareNumberListActivity.class, InformationActivity.class};
        String[][] expected = {{"星海远征评测：星舰自由组装"}, {"星海远征开服抽奖"},
                {"星海远征新手礼包"}, {"星海远征新版本上线", "星海远征舰队玩法解读"}};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = start((Class<Activity>) screens[i], "1001");
            ListView list = activity.findViewById(R.id.list);
            // The list turns visible only after its first page has loaded.
            waitFor(() -> list.getVisibility() == View.VISIBLE);
            assertEquals(List.of(expected[i]), titles(list));
            // The activity list opens the lottery with the tapped entry's id.
            if (i == 1) {
                list.performItemClick(null, 0, 0);
                Intent lottery = shadowOf(activity).getNextStartedActivity();
                assertEquals(LotteryActivity.class.getName(), lottery.getComponent().getClassName());
                assertEquals("1", lottery.getStringExtra("lottery_id"));
            }
            // The gift list shows the code in each row's detail text.
            if (i == 2) {
                View row = list.getAdapter().getView(0, null, list);
                assertEquals("礼包码：XH2026NEW",
                        ((TextView) row.findViewById(R.id.square_item_detail)).getText().toString());
            }
            activity.findViewById(R.id.img_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aRecreatedScreenKeepsItsOnePageForTheGame() {
        for (Class<? extends FragmentActivity> screen : List.of(AppraisalListActivity.class,
                ActivityListActivity.class, SquareNumberListActivity.class, InformationActivity.class)) {
            // After recreation each screen must still hold one fragment whose arguments carry the
            // game id.
            FragmentActivity activity = Robolectric.buildActivity(screen,
                    new Intent().putExtra("gameid", "1001")).setup().recreate().get();
            List<Fragment> pages = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
            pages.removeIf(Objects::isNull);
            assertEquals(1, pages.size());
            assertEquals("1001", pages.get(0).getArguments().getString("gameid"));
        }
    }

    @Test
    public void pagesLoadAtTheEndTopicsOpenAndEmptyAndErrorStatesShow() throws Exception {
        // The home screen opens the information without a game: 12 items, 10 a page.
        InformationActivity all = start(InformationActivity.class, null);
        ListView list = all.findViewById(R.id.list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The 10 items of the first page plus the last non-item position.
        assertEquals(11, list.getAdapter().getCount());
        list.setSelection(9);
        // Selecting position 9 reaches the end; idling the main looper lets the next page be asked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 12 items plus the last position; the second page brings the last 2, and the footer then
        // reports nothing more.
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("钢铁防线预约开启", titles(list).get(11));
        TextView footer = all.findViewById(R.id.loading_text);
        assertEquals("没有更多了", footer.getText().toString());

        // The sub-page fragment is hosted in a plain FragmentActivity; tapping its position 1
        // opens topic "2" with its title.
        FragmentActivity square = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        square.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SquareSubPageFragment.newInstance(4)).commit();
        waitFor(() -> square.findViewById(R.id.list) != null
                && square.findViewById(R.id.list).getVisibility() == View.VISIBLE);
        ((ListView) square.findViewById(R.id.list)).performItemClick(null, 1, 1);
        Intent topic = shadowOf(square).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("2", topic.getStringExtra("topic.detail.topic.id"));
        assertEquals("策略游戏精选", topic.getStringExtra("topic.detail.topic.title"));

        // Game "1012" has nothing of this kind, so the empty view shows.
        SquareNumberListActivity none = start(SquareNumberListActivity.class, "1012");
        View empty = none.findViewById(R.id.view_content_none);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // With the server down the load fails and the error layout shows; tapping it after the
        // restart loads the list.
        server.stop();
        AppraisalListActivity failed = start(AppraisalListActivity.class, "1002");
        View error = failed.findViewById(R.id.loading_error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        server = startServer();
        error.performClick();
        ListView retried = failed.findViewById(R.id.list);
        waitFor(() -> retried.getVisibility() == View.VISIBLE);
        assertEquals(List.of("水果消消乐评测：轻松不费脑"), titles(retried));
    }
}
