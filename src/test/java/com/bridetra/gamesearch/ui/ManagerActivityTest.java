/*
 * Robolectric tests that drive the download manager screen against a local game server started for
 * each test, with the download service created and started beforehand. A package listener appends
 * every reported PackageMode to a shared list. The tests poll the status of the newest entry to
 * follow downloads from update through pause, resume, failure and retry, install and launch. Rows
 * are found by game name after a forced layout. Each click first checks the row's action label, so
 * a wrong state fails before anything is pressed.
 */
package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.install;
import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppCache;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.appmonitor.AppStatusMonitorTask;
import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.mode.PackageQuery;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {
    /**
     * Installed and launched by the update test; the launch check expects the component FRUIT +
     * ".Main".
     */
    private static final String FRUIT = "com.gamesearch.demo.xiaoxiao";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener registered in setUp, in report order; lastStatus and most waits read
     * only its last element.
     */
    private final List<PackageMode> changes = new ArrayList<>();
    private GameServer server;
    private ServiceController<SpeedDonwloadService> downloadService;
    private ManagerActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server starts first because game() builds download URLs from server.getUrl().
        server = startServer();
        // The service is created and given one start command before the activity is set up.
        downloadService = Robolectric.buildService(SpeedDonwloadService.class).create()
                .startCommand(0, 1);
        // Registered before the activity is built, so changes caused by the first screen are
        // already recorded.
        AppManager.addPackageListener(changes::add);
        activity = Robolectric.buildActivity(ManagerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        downloadService.destroy();
        server.stop();
    }

    @Test
    public void updateDownloadsWithProgressThenInstallsAndLaunches() throws Exception {
        install(FRUIT, 100);
        AppStatusMonitorTask monitor = AppStatusMonitorTask.getInstance(app);
        // The first run broadcasts an apps-changed count of 0 before the updatable list is filled,
        // then the list's initialization with 1. Once the list is non-empty, the second run
        // broadcasts apps-changed with 1, which is the order asserted below.
        monitor.run();
        waitFor(() -> !AppCache.UpdatableApps.list().isEmpty());
        monitor.run();
        assertEquals(List.of(AppStatusMonitorTask.ACTION_APPS_CHANGED + "=0",
                AppStatusMonitorTask.ACTION_UPDATABLELIST_INITIALIZED + "=1",
                AppStatusMonitorTask.ACTION_APPS_CHANGED + "=1"), broadcasts());

        // Version code 100 was installed above, so the row offers the server's 1.4.2.
        assertEquals("可更新到 1.4.2", state("水果消消乐"));
        click("水果消消乐", "更新");
        waitFor(() -> lastStatus() == PackageMode.STATUS_DOWNLOADED);
        // Some change seen while running had 0 < currentSize < totalSize, so progress was reported
        // and not only the final state.
        assertTrue(changes.stream().anyMatch(m -> m.status == PackageMode.STATUS_RUNNING
                && m.currentSize > 0 && m.currentSize < m.totalSize));
        // The newest change is the downloaded one; its savePath must hold exactly the bytes the
        // server serves for game "1002".
        PackageMode done = changes.get(changes.size() - 1);
        assertArrayEquals(server.packageBytes("1002"), Files.readAllBytes(new File(done.savePath).toPath()));
        assertEquals("下载完成", state("水果消消乐"));

        click("水果消消乐", "安装");
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(done.savePath, installer.getData().getPath());

        // Installing version code 142 and rerunning the monitor makes the row installed, so its
        // action becomes the launch label.
        install(FRUIT, 142);
        monitor.run();
        waitFor(() -> lastStatus() == PackageMode.STATUS_INSTALLED);
        click("水果消消乐", "启动");
        assertEquals(new ComponentName(FRUIT, FRUIT + ".Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void pausedDownloadResumesAndFailedOneRetries() throws Exception {
        // The wait needs some bytes received, so the pause lands mid-download and not before it
        // starts.
        AppManager.addDownload(-1L, game("1001", "星海远征", "com.gamesearch.demo.xinghai"), null);
        waitFor(() -> lastStatus() == PackageMode.STATUS_RUNNING
                && changes.get(changes.size() - 1).currentSize > 0);
        click("星海远征", "暂停");
        waitFor(() -> lastStatus() == PackageMode.STATUS_PAUSED);
        assertTrue(state("星海远征").startsWith("已暂停"));
        click("星海远征", "继续");
        waitFor(() -> lastStatus() == PackageMode.STATUS_DOWNLOADED);
        assertArrayEquals(server.packageBytes("1001"),
                Files.readAllBytes(new File(changes.get(changes.size() - 1).savePath).toPath()));

        int port = Integer.parseInt(server.getUrl().replaceAll(".*:", ""));
        // With the server stopped, the next download can only end in STATUS_FAILED.
        server.stop();
        AppManager.addDownload(-1L, game("1003", "极速赛车手", "com.gamesearch.demo.saiche"), null);
        waitFor(() -> lastStatus() == PackageMode.STATUS_FAILED);
        // Same port as before, so the failed entry's stored URL reaches the new server when
        // retried.
        server = new GameServer(port);
        click("极速赛车手", "重试");
        waitFor(() -> lastStatus() == PackageMode.STATUS_DOWNLOADED);
        // Only the resumed and the retried download exist, so a retry reuses its entry and adds no
        // third one.
        assertEquals(2, AppManager.getDownloads().size());
    }

    @Test
    public void packageStatesFollowDownloadsAndInstalledVersions() {
        // FRUIT at 142 equals its query's 142 and so reads INSTALLED; weiqi at 300 is below 400
        // and so reads UPDATE; mofa is not installed and so reads NONE.
        install(FRUIT, 142);
        install("com.gamesearch.demo.weiqi", 300);
        List<PackageQuery> keys = List.of(
                new PackageQuery(FRUIT, "1.4.2", 142, null, "1002"),
                new PackageQuery("com.gamesearch.demo.weiqi", "4.0.0", 400, null, "1007"),
                new PackageQuery("com.gamesearch.demo.mofa", "1.3.0", 130, null, "1009"));
        var modes = AppManager.queryPackageModes(keys);
        assertEquals(PackageMode.STATUS_INSTALLED, modes.get(keys.get(0)).status);
        PackageMode older = modes.get(keys.get(1));
        assertEquals(PackageMode.STATUS_UPDATE, older.status);
        assertEquals(300, older.localVersionCode);
        assertEquals("4.0.0", older.updateInfo);
        assertEquals(PackageMode.STATUS_NONE, modes.get(keys.get(2)).status);

        // A paused download makes the single-key query report PAUSED with its game id, where the
        // installed-version check alone gave NONE.
        AppManager.pauseDownload(AppManager.addDownload(-1L,
                game("1009", "魔法学院", "com.gamesearch.demo.mofa"), null));
        PackageMode paused = AppManager.queryPackageMode(keys.get(2)).get(keys.get(2));
        assertEquals(PackageMode.STATUS_PAUSED, paused.status);
        assertEquals("1009", paused.gameId);
    }

    /**
     * The display name is passed twice, and the URL is server/packages/<id>.apk, so each id maps
     * to one package the server holds.
     */
    private DownloadAppMode game(String id, String name, String packageName) {
        return new DownloadAppMode(null, packageName, id, name, name, "1.0", 999,
                server.getUrl() + "/packages/" + id + ".apk", null, 0, null, -1L, null, null, null);
    }

    private int lastStatus() {
        // -1 while nothing has been reported, so waits keep polling instead of failing on an empty
        // list.
        return changes.isEmpty() ? -1 : changes.get(changes.size() - 1).status;
    }

    private List<String> broadcasts() {
        // Each broadcast becomes "action=arg_number"; an intent without that extra prints "null".
        return shadowOf(app).getBroadcastIntents().stream()
                .map(i -> i.getAction() + "=" + i.getStringExtra("arg_number"))
                .collect(Collectors.toList());
    }

    private View row(String name) {
        // The list is measured and laid out at 480x800 so it creates its child rows; only rows
        // created this way are searched, and an unknown name throws AssertionError.
        ListView list = (ListView) activity.findViewById(R.id.manager_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.manager_item_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private String state(String name) {
        return text(row(name), R.id.manager_item_state);
    }

    private void click(String name, String action) {
        View row = row(name);
        // The label check makes a test fail on the wrong state instead of pressing a different
        // action.
        assertEquals(action, text(row, R.id.manager_item_action));
        row.findViewById(R.id.manager_item_action).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
