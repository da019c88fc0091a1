package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppManager;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home sections' game lists: each lists its games from the server; rows download. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The names in the list screen's rows once the server answered. */
    static List<String> names(Activity screen) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(R.id.game_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(row(list, i), R.id.game_item_name));
        }
        return names;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachListShowsItsGames() throws Exception {
        assertEquals(List.of("海岛求生", "魔法学院", "跑酷少年", "地牢勇者", "萌宠小镇"),
                names(Robolectric.buildActivity(NewGamesActivity.class).setup().get()));
        Activity mustPlay = Robolectric.buildActivity(MustPlayActivity.class).setup().get();
        assertEquals(List.of("星海远征", "三国志略", "围棋大师", "极速赛车手"), names(mustPlay));
        assertEquals("必玩游戏", ((TextView) mustPlay.findViewById(R.id.header_title)).getText());
        assertEquals(6, names(Robolectric.buildActivity(RecommendedListActivity.class).setup().get()).size());
    }

    @Test
    public void rowButtonFollowsItsDownloadAndRowOpensTheGame() throws Exception {
        Activity screen = Robolectric.buildActivity(MustPlayActivity.class).setup().get();
        names(screen);
        ListView list = (ListView) screen.findViewById(R.id.game_list);
        View row = row(list, 2);
        assertEquals("下载", text(row, R.id.game_item_action));
        row.findViewById(R.id.game_item_action).performClick();
        waitFor(() -> "暂停".equals(text(row(list, 2), R.id.game_item_action)));
        assertEquals("1007", AppManager.getDownloads().get(0).gameId);
        row(list, 2).findViewById(R.id.game_item_action).performClick();
        waitFor(() -> "继续".equals(text(row(list, 2), R.id.game_item_action)));

        row.performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1007", details.getStringExtra("gameid"));
    }
}
