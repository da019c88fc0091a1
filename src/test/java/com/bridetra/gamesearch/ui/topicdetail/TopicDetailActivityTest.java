package com.bridetra.gamesearch.ui.topicdetail;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.ui.GameDetailsActivity;
import com.bridetra.gamesearch.ui.MainHallActivity;
import com.bridetra.gamesearch.speeddownload.SpeedDonwloadService;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicDetailActivityTest {
    private GameServer server;
    private TopicDetailActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String id) throws Exception {
        Intent intent = new Intent().putExtra("topic.detail.topic.id", id)
                .putExtra("topic.detail.topic.title", "专题");
        activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list);
        waitFor(() -> activity.pageIndex == -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /** The list's view at a list position (the header is 0), laid out. */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void topicShowsPictureFoldingSummaryAndGamesThenLeadsToTheHall() throws Exception {
        open("3");
        assertEquals("太空冒险合集", text(R.id.header_title).getText().toString());
        assertTrue(text(R.id.titile).getText().toString().startsWith("驾驶星舰"));
        ImageView picture = activity.findViewById(R.id.picture);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 320);

        RelativeLayout.LayoutParams summary = (RelativeLayout.LayoutParams) text(R.id.titile)
                .getLayoutParams();
        assertEquals(View.VISIBLE, activity.moreButton.getVisibility());
        assertTrue(summary.height > 0);
        activity.moreButton.performClick();
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, summary.height);
        text(R.id.titile).performClick();
        assertTrue(summary.height > 0);

        assertEquals(6, activity.adapter.getCount());
        View first = row(1);
        assertEquals("星海远征", ((TextView) first.findViewById(R.id.name)).getText().toString());
        list.performItemClick(first, 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1001", details.getStringExtra("gameid"));

        TextView footer = (TextView) row(7).findViewById(R.id.loading_text);
        assertEquals("没有更多了，去看看别的", footer.getText().toString());
        footer.performClick();
        assertTrue(activity.isFinishing());
        Intent hall = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainHallActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals(3, hall.getIntExtra("tab", -1));
    }

    @Test
    public void gameButtonAsksOnMobileThenDownloadsAndFollowsTheEngine() throws Exception {
        ServiceController<SpeedDonwloadService> service = Robolectric
                .buildService(SpeedDonwloadService.class).create().startCommand(0, 1);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        open("1");
        assertEquals(View.INVISIBLE, activity.moreButton.getVisibility());
        TextView button = (TextView) row(1).findViewById(R.id.action);
        assertEquals("下载", button.getText().toString());

        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", button.getText().toString());

        button.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !button.getText().toString().equals("下载"));
        waitFor(() -> "安装".equals(button.getText().toString()));
        button.performClick();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        service.destroy();
    }
}
