/*
 * Shows the hall's game rows in a one-column grid placed inside the hall's scroll view, paging
 * them by raising the adapter's shown count. The owner calls setScrollView before the view is
 * built, since onCreateView hands that scroll view to the grid; updateAppList feeds the rows, and
 * showMore raises the shown count by eight. The adapter is an AppManager package listener from
 * onCreate until onDestroy.
 */
package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.gamesearch.adapter.GameRowAdapter;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.response.HallData;
import com.bridetra.gamesearch.view.ExpandableHeightGridView;
import com.bridetra.gamesearch.view.SectionScrollView;

import java.util.List;
import java.util.Map;

/**
 * The hall's games, rows with their download buttons, in the hall's scroll view: a page of rows
 * at first, one more each time the scroll view reaches its bottom.
 */
public class HomeAppListFragment extends Fragment {
    private static final int PAGE_ROWS = 8;

    HallData hallData;
    private SectionScrollView scrollView;
    private final GameRowAdapter adapter = new GameRowAdapter();

    public HomeAppListFragment() {
        // The first page is set before any rows arrive, so the first setApps shows at most
        // PAGE_ROWS rows.
        adapter.setShownCount(PAGE_ROWS);
    }

    public void setScrollView(SectionScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setHallData(HallData hallData) {
        this.hallData = hallData;
    }

    /** Shows the games (see GameRowAdapter.setApps). */
    public void updateAppList(List<DownloadAppMode> apps, boolean append,
            Map<String, PackageMode> modes) {
        adapter.setApps(apps, append, modes);
    }

    public void showMore() {
        // Adds a page to the adapter's getCount(), not to the last shown count: if getCount()
        // returns 8, the shown count becomes 16.
        adapter.setShownCount(adapter.getCount() + PAGE_ROWS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addPackageListener(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ExpandableHeightGridView grid = new ExpandableHeightGridView(getActivity(), null);
        grid.setNumColumns(1);
        // Hands over whatever setScrollView stored, so it must have been called before this runs
        // or the grid gets null.
        grid.setScrollView(scrollView);
        grid.setAdapter(adapter);
        return grid;
    }

    @Override
    public void onDestroy() {
        // Removed before super so the listener set no longer holds the adapter of a destroyed
        // fragment.
        AppManager.removePackageListener(adapter);
        super.onDestroy();
    }
}
