/*
 * Opens the lottery screen for lottery ids 2, 3 and 1 against a local game server. It checks
 * loading, the win and no-prize dialogs, the chance count, retry after a failed load, the rules
 * toggle, sharing and the download-all button. Each screen is built through screen() with its id
 * as the lottery_id extra, and waitLoaded waits for the loading view to go away. draw() taps an
 * egg, waits for the draw request to finish, moves the looper past the animation and returns the
 * newest dialog's view. Dialog and toast text is read through ShadowDialog and ShadowToast.
 */
package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ActivityController<LotteryActivity> screen(String lotteryId) {
        // setup() runs create through resume, so the screen starts loading as soon as it is built.
        return Robolectric.buildActivity(LotteryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class)
                        .putExtra("lottery_id", lotteryId)).setup();
    }

    private static LotteryActivity open(String lotteryId) {
        return screen(lotteryId).get();
    }

    private static void waitLoaded(LotteryActivity activity) throws InterruptedException {
        // The loading view is hidden once the lottery data is shown.
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps an egg and lets the draw's answer and the animation's delay pass; the dialog shown. */
    private static View draw(LotteryActivity activity) throws InterruptedException {
        // The egg animation view must show on the tap itself, before the server answers.
        activity.findViewById(R.id.iv_lottery_egg_2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_lottery_lottery_gif).getVisibility());
        // drawRequestId is -1 when no draw request is pending, so this waits for the server's
        // answer.
        waitFor(() -> activity.drawRequestId == -1);
        // Two seconds of looper time cover the animation, after which it is hidden and the result
        // dialog is the latest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_lottery_lottery_gif).getVisibility());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void sureWinShowsWinDialogRefusesWrongMobileThenNoChanceOnlyToasts() throws Exception {
        // Lottery 2 starts with one chance, shows the message edit layout, and lists one reward
        // and two games.
        LotteryActivity activity = open("2");
        waitLoaded(activity);
        View screen = activity.getWindow().getDecorView();
        assertEquals("您还有1次抽奖机会", text(screen, R.id.tv_lottery_numbers_hint));
        assertEquals("　　新用户专享：砸开金蛋必得游戏礼包一份。", text(screen, R.id.tv_lottery_rules_summary));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_msgedit).getVisibility());
        assertEquals(1, ((GridView) activity.findViewById(R.id.gv_lottery_reward_list)).getCount());
        waitFor(() -> ((GridView) activity.findViewById(R.id.gv_lottery_game_list)).getCount() == 2);

        View dialog = draw(activity);
        assertEquals("恭喜您抽中了新手礼包！请留下手机号码以便领奖",
                text(dialog, R.id.tv_lottery_dialog_success_nothing_result));
        // The only chance is used up by this draw.
        assertEquals(0, activity.remainingChances);
        EditText mobile = (EditText) dialog.findViewById(R.id.et_lottery_dialog_success_mobile);
        // This number is refused with a toast and the dialog stays open; the next one is accepted
        // and closes it.
        mobile.setText("23800138000");
        dialog.findViewById(R.id.bt_lottery_dialog_success_submit).performClick();
        assertEquals("请您输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(win.isShowing());
        mobile.setText("13800138000");
        dialog.findViewById(R.id.bt_lottery_dialog_success_submit).performClick();
        assertFalse(win.isShowing());

        // With no chance left the hint only toasts: no animation starts and no new dialog is made,
        // so the latest dialog is still the win dialog.
        activity.findViewById(R.id.tv_lottery_click_egg_hint).performClick();
        assertEquals("没有抽奖机会了", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_lottery_lottery_gif).getVisibility());
        assertEquals(win, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noPrizeShowsNoPrizeDialogAndTheServerCountGoesDown() throws Exception {
        // Lottery 3 hides the message edit layout, and its draw loses.
        LotteryActivity activity = open("3");
        waitLoaded(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_msgedit).getVisibility());
        View dialog = draw(activity);
        assertEquals("很遗憾，没有抽中奖品", text(dialog, R.id.tv_lottery_dialog_faild_nothing_result));
        // After the draw the screen counts two chances left, while a fresh open of the same
        // lottery reads one from the server.
        assertEquals(2, activity.remainingChances);

        LotteryActivity again = open("3");
        waitLoaded(again);
        assertEquals("您还有1次抽奖机会", text(again.getWindow().getDecorView(), R.id.tv_lottery_numbers_hint));
    }

    @Test
    public void failedLoadRetriesOnTapThenSharesAndDownloadsAll() throws Exception {
        // Stopping the server first makes the initial load fail and show the error layout.
        server.stop();
        ActivityController<LotteryActivity> screen = screen("1");
        LotteryActivity activity = screen.get();
        waitFor(() -> activity.findViewById(R.id.loading_error_layout).getVisibility() == View.VISIBLE);
        // A server is running again before the retry tap on the loading view.
        server = startServer();
        activity.findViewById(R.id.loading).performClick();
        waitLoaded(activity);
        assertEquals("您还有3次抽奖机会",
                text(activity.getWindow().getDecorView(), R.id.tv_lottery_numbers_hint));

        TextView rules = (TextView) activity.findViewById(R.id.tv_lottery_rules_summary);
        // The more button lifts the rules' line limit; tapping the rules sets it back to five
        // lines.
        activity.findViewById(R.id.iv_lottery_summary_more_btn).performClick();
        assertEquals(Integer.MAX_VALUE, rules.getMaxLines());
        rules.performClick();
        assertEquals(5, rules.getMaxLines());

        activity.findViewById(R.id.img_msgedit).performClick();
        // The share goes through a chooser, with the send intent inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("我正在参加砸金蛋抽奖活动，好礼等你来拿！", send.getStringExtra(Intent.EXTRA_TEXT));

        GridView games = (GridView) activity.findViewById(R.id.gv_lottery_game_list);
        waitFor(() -> games.getCount() == 4);
        // Download all queues each of the four listed games at once; after idling, the first
        // game's button reads 等待, and tapping it turns it to 继续.
        activity.findViewById(R.id.btn_lottery_download_all).performClick();
        assertEquals(4, AppManager.getDownloads().size());
        shadowOf(Looper.getMainLooper()).idle();
        TextView button = (TextView) games.getChildAt(0).findViewById(R.id.bt_lottery_game_action);
        assertEquals("等待", button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        button = (TextView) games.getChildAt(0).findViewById(R.id.bt_lottery_game_action);
        assertEquals("继续", button.getText().toString());
        // Leaving with the list's status updates still queued.
        screen.pause().stop().destroy();
        // The idle runs the queued updates after the screen is destroyed, so the test fails if any
        // of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
