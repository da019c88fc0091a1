/*
 * Robolectric tests that drive TopicDetailActivity against a local GameServer, which is started
 * before each test and stopped after it. Each test opens the activity for a topic id through
 * open(). It then lays out and clicks the list's rows through row(), and checks the activities
 * that the shadow records as started. The second test also runs SpeedDonwloadService and takes a
 * game row's action button through a mobile-network prompt, then download, pause, resume and
 * install.
 */
package com.bridetra.gamesearch.ui.topicdetail;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.speeddownload.SpeedDonwloadService;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicDetailActivityTest {
    private GameServer server;
    private TopicDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the activity's full lifecycle with the topic id in the "topic.detail.topic.id" extra.
     * It waits until pageIndex reads -1, then runs main-looper tasks posted up to 200 ms ahead, so
     * views are updated before they are read.
     */
    private void open(String id) throws Exception {
        activity = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topic.detail.topic.id", id)).setup().get();
        waitFor(() -> activity.pageIndex == -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The list's row at a list position (the header is 0). */
    private View row(int position) {
        // ListView only creates child views once it is measured and laid out. 480 by 4000 px gives
        // room for the rows read here, and with the list unscrolled getChildAt(position) matches
        // the list position.
        ListView list = activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the button, then clicks button which (for example AlertDialog.BUTTON_NEGATIVE) on the
     * most recent dialog the shadow saw.
     */
    private void choose(TextView button, int which) {
        button.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
    }

    @Test
    public void topicShowsPictureFoldingSummaryGamesAndLeadsToTheHall() throws Exception {
        open("3");
        assertEquals("太空冒险合集", text(activity.getWindow().getDecorView(), R.id.header_title));
        ImageView picture = activity.findViewById(R.id.picture);
        // The picture arrives asynchronously, so the check waits for a bitmap 320 px wide instead
        // of asserting at once.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 320);

        assertTrue(activity.titleView.getText().toString().startsWith("驾驶星舰"));
        assertEquals(View.VISIBLE, activity.moreButton.getVisibility());
        // Folded, the summary has a fixed positive height. The more button expands it to
        // WRAP_CONTENT, and a click on the summary itself restores that same height.
        int folded = activity.titleView.getLayoutParams().height;
        assertTrue(folded > 0);
        activity.moreButton.performClick();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, activity.titleView.getLayoutParams().height);
        activity.titleView.performClick();
        assertEquals(folded, activity.titleView.getLayoutParams().height);

        assertEquals("星海远征", text(row(1), R.id.name));
        ((ListView) activity.findViewById(R.id.list)).performItemClick(row(1), 1, 0);
        assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("gameid"));
        // Row 7 holds the footer text. Clicking it finishes this activity and starts one with
        // "tab" set to 3.
        assertEquals("没有更多了，去看看别的", text(row(7), R.id.loading_text));
        row(7).findViewById(R.id.loading_text).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("tab", -1));
    }

    @Test
    public void gameButtonAsksOnMobileThenDownloadsAndFollowsTheEngine() throws Exception {
        // Created and sent one start command (flags 0, start id 1) before the activity opens, and
        // destroyed at the end.
        ServiceController<SpeedDonwloadService> service =
                Robolectric.buildService(SpeedDonwloadService.class).create().startCommand(0, 1);
        // A connected mobile network is reported, so the action button's click brings up a dialog.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        open("9");
        // INVISIBLE rather than GONE: topic 9's summary needs no more button, but the button keeps
        // its space.
        assertEquals(View.INVISIBLE, activity.moreButton.getVisibility());
        TextView button = row(2).findViewById(R.id.action);
        choose(button, AlertDialog.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", button.getText().toString());
        choose(button, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> button.getText().toString().endsWith("%"));
        // A click while downloading pauses the download. External storage is reported mounted
        // before the next click resumes it. Once the download completes, the install click starts
        // an activity for the APK MIME type.
        button.performClick();
        waitFor(() -> "继续".equals(button.getText().toString()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        button.performClick();
        waitFor(() -> "安装".equals(button.getText().toString()));
        button.performClick();
        assertEquals("application/vnd.android.package-archive",
                shadowOf(activity).getNextStartedActivity().getType());
        service.destroy();
    }
}
