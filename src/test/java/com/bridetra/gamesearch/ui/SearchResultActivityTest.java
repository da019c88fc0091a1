/*
 * Robolectric tests for the search result screen, run against a local game server with the
 * download service created and started. One test checks that results hold only matching games,
 * that a new search replaces them, and that a row opens game details. The other types into the
 * search box to raise the popup's top match and drives its action button through download, pause,
 * resume and install. It passes the mobile network alert each time a download starts, and the
 * button state is read from its drawable's resource id.
 */
package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.speeddownload.SpeedDonwloadService;
import com.bridetra.gamesearch.view.NetworkAlertDialog;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    private GameServer server;
    private ServiceController<SpeedDonwloadService> downloadService;
    private SearchResultActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        downloadService = Robolectric.buildService(SpeedDonwloadService.class).create()
                .startCommand(0, 1);
    }

    @After
    public void tearDown() {
        downloadService.destroy();
        server.stop();
    }

    @Test
    public void listsOnlyMatchingGamesAndANewSearchReplacesThem() throws Exception {
        // "农场" matches two games, listed in this order.
        start("农场");
        ListView list = (ListView) activity.findViewById(R.id.search_result_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(List.of("萌宠小镇", "像素农场"), names(list));

        activity.searchEdit.setText("赛车");
        activity.findViewById(R.id.btn_search).performClick();
        // The new search loads asynchronously into the same ListView, so the test polls until the
        // names change.
        waitFor(() -> names(list).equals(List.of("极速赛车手")));

        // Row 0 opens details with the game's id and name; auto_download must be false, since the
        // default given here is true.
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1003", details.getStringExtra("gameid"));
        assertEquals("极速赛车手", details.getStringExtra("gamename"));
        assertFalse(details.getBooleanExtra("auto_download", true));
    }

    @Test
    public void popupRowDownloadsAfterTheMobileAlertAndFollowsItsStatus() throws Exception {
        start("围棋");
        // Typing without pressing search raises the popup with the top match.
        activity.searchEdit.setText("星海");
        waitFor(() -> activity.popupWindow != null && activity.popupWindow.isShowing());
        assertEquals("星海远征",
                ((TextView) activity.itemView.findViewById(R.id.search_item_title)).getText());
        assertEquals(R.drawable.btn_download_selector, button());

        // Starting a download first asks for the network alert under POPUPSTART_DOWNLOAD_ACTION;
        // pausing asks nothing.
        activity.actionButton.performClick();
        continueOnMobileNetwork(SearchBarBaseActivity.POPUPSTART_DOWNLOAD_ACTION);
        waitFor(() -> button() == R.drawable.btn_download_pause_selector);
        activity.actionButton.performClick();
        waitFor(() -> button() == R.drawable.btn_download_resume_selector);
        // Resuming asks again, this time under POPUPSTART_DOWNLOAD_CURRENTACTION.
        activity.actionButton.performClick();
        continueOnMobileNetwork(SearchBarBaseActivity.POPUPSTART_DOWNLOAD_CURRENTACTION);
        waitFor(() -> button() == R.drawable.btn_download_install_selector);

        // Tapping the item closes the popup and opens the details for game "1001".
        activity.itemView.performClick();
        assertFalse(activity.popupWindow != null && activity.popupWindow.isShowing());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1001", details.getStringExtra("gameid"));
    }

    private void start(String keywords) {
        Intent intent = new Intent().putExtra("keywords", keywords);
        activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /** The alert is asked for under the code of the action that it stands before. */
    private void continueOnMobileNetwork(int requestCode) {
        ShadowActivity.IntentForResult alert = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NetworkAlertDialog.class.getName(), alert.intent.getComponent().getClassName());
        assertEquals(requestCode, alert.requestCode);
        // Delivering RESULT_OK under the alert's request code lets the screen carry on with the
        // asked action.
        shadowOf(activity).receiveResult(alert.intent, Activity.RESULT_OK, new Intent());
    }

    private int button() {
        // Robolectric records the resource a drawable came from, so the icon's id stands for the
        // download state.
        return shadowOf(activity.actionButton.getDrawable()).getCreatedFromResId();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are maps whose "name" entry holds the game name.
            names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("name").toString());
        }
        return names;
    }
}
