/*
 * Exercises the game detail screen and the guide list and booking screens it leads to, each
 * against a local GameServer and a started download service. Helpers start screens with extras and
 * run the main looper until server data is shown. footer lays out the guide list by hand so that
 * its footer row exists and can be read.
 */
package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.start;
import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.speeddownload.SpeedDonwloadService;
import com.bridetra.gamesearch.view.SimpleListView;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The game page and the guide and booking screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailsActivityTest {
    private GameServer server;
    private ServiceController<SpeedDonwloadService> downloads;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The service is created and given one start command, so downloads started by the screens
        // have a running service.
        downloads = Robolectric.buildService(SpeedDonwloadService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        downloads.destroy();
        server.stop();
    }

    private static GameDetailsActivity details(String gameId, boolean auto) throws Exception {
        GameDetailsActivity activity = start(GameDetailsActivity.class, new Intent()
                .putExtra("gameid", gameId).putExtra("gamename", "游戏").putExtra("auto_download", auto));
        // Waits until the content view shows, which the checks below rely on.
        waitFor(() -> activity.findViewById(R.id.game_details_content).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheGameDownloadItAndOpenItsScreens() throws Exception {
        GameDetailsActivity activity = details("1002", false);
        assertEquals("水果消消乐", text(activity, R.id.header_title));
        assertEquals("三消玩法，关卡丰富，轻松休闲。", text(activity, R.id.game_details_description));
        assertEquals("下载", text(activity, R.id.game_details_download));
        activity.findViewById(R.id.game_details_download).performClick();
        // The click starts a download, and the label is awaited until it reads 安装.
        waitFor(() -> text(activity, R.id.game_details_download).equals("安装"));

        // screens and entries are paired by index: each entry's click must start the screen at the
        // same index and pass the game id on.
        Class<?>[] screens = {GameDetailGameGuideListActivity.class, VideoListActivity.class,
                AppraisalListActivity.class, ActivityListActivity.class, SquareNumberListActivity.class};
        int[] entries = {R.id.game_details_guides, R.id.game_details_videos, R.id.game_details_appraisals,
                R.id.game_details_activities, R.id.game_details_gifts};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("1002", next.getStringExtra("gameid"));
        }

        // With auto_download true, the 1003 page starts a second download without a click. It must
        // be the second entry, after the 1002 download from above.
        details("1003", true);
        waitFor(() -> AppManager.getDownloads().size() == 2);
        assertEquals("1003", AppManager.getDownloads().get(1).gameId);
    }

    @Test
    public void bookingDisablesTheButtonAndStaysBooked() throws Exception {
        GameDetailsActivity activity = details("1011", false);
        // Game 1011 offers booking instead of download, so its download button is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.game_details_download).getVisibility());
        activity.findViewById(R.id.game_details_book).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Because the default is true, only an explicit false passes: the intent must say the game
        // is not booked yet.
        assertFalse(intent.getBooleanExtra("bookstatus", true));
        // The booking screen is started by hand from that intent, since Robolectric only records
        // started activities and does not launch them.
        GameBookActivity book = start(GameBookActivity.class, intent);
        waitFor(() -> book.findViewById(R.id.network_loading_layout).getVisibility() == View.GONE);
        assertEquals("钢铁防线", text(book, R.id.header_title));
        View button = book.findViewById(R.id.btn_game_book);
        button.performClick();
        waitFor(() -> !button.isEnabled());
        // A fresh screen for the same game must show the booking as kept, with the button disabled
        // and the booked label shown.
        GameBookActivity again = start(GameBookActivity.class, new Intent().putExtra("gameidforbook", "1011"));
        waitFor(() -> !again.findViewById(R.id.btn_game_book).isEnabled());
        assertEquals("已预约", text(again, R.id.tv_gamebook));

        // A released game cannot be booked: the server refuses and the screen says so.
        GameBookActivity released = start(GameBookActivity.class, new Intent().putExtra("gameidforbook", "1001"));
        released.findViewById(R.id.btn_game_book).performClick();
        waitFor(() -> "预约失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static GameDetailGameGuideListActivity guides(String gameId) {
        return start(GameDetailGameGuideListActivity.class, new Intent().putExtra("gameid", gameId));
    }

    private static String footer(GameDetailGameGuideListActivity activity) {
        SimpleListView<?> list = activity.guideListView;
        // The list is measured at 480 by 4000 and laid out by hand, so the rows, footer included,
        // exist as children at a known size; the footer is the last child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View text = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.loading_text);
        // An empty string means the footer text is hidden.
        return text.isShown() ? ((TextView) text).getText().toString() : "";
    }

    @Test
    public void failedGuidesRetryFromTheErrorViewAndAShortListEnds() throws Exception {
        // Port 1 on localhost is not expected to accept connections, so the first guide request
        // fails and the error view shows.
        AppConfigHolder.getInstance().setServerUrl("http://localhost:1");
        GameDetailGameGuideListActivity activity = guides("1002");
        View error = activity.findViewById(R.id.loading_error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The server is restored before the tap on the error view, which requests the guides
        // again.
        AppConfigHolder.getInstance().setServerUrl(server.getUrl());
        error.performClick();
        waitFor(() -> activity.guides.size() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // Three guides make a short list, so the footer says there are no more.
        assertEquals("没有更多了", footer(activity));
        assertEquals("道具使用时机", ((TextView) activity.guideListView.getChildAt(1)).getText().toString());
        // Position 1 opens that guide's page as an ACTION_VIEW of its server URL.
        activity.guideListView.performItemClick(null, 1, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + server.getUrl() + "/guides/1002-2.html",
                page.getAction() + " " + page.getDataString());
    }

    @Test
    public void longGuideListLoadsMoreAtItsEnd() throws Exception {
        GameDetailGameGuideListActivity activity = guides("1001");
        waitFor(() -> activity.guides.size() == 20);
        footer(activity);
        // footer laid the list out to its end, so an idle scroll state, called directly, asks for
        // the next page, which brings two more guides.
        activity.guideListView.onScrollStateChanged(activity.guideListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> activity.guides.size() == 22);
        assertEquals("没有更多了", footer(activity));
        // Stopped at its end again: the empty next page replaces the footer row, it adds none.
        activity.guideListView.onScrollStateChanged(activity.guideListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> "没有更多了".equals(footer(activity)));
        assertEquals(1, activity.guideListView.getFooterViewsCount());
    }
}
