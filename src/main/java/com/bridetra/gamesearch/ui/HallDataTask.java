package com.bridetra.gamesearch.ui;

import android.os.AsyncTask;
import android.view.View;

import com.bridetra.gamesearch.adapter.GameRowAdapter;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.response.HallData;

import java.util.Map;

/**
 * Brings the rest of the hall up to the fragment's hallData: finds the package states of its games
 * in the background, then fills the activity grid and the app list and hides the loading view.
 */
class HallDataTask extends AsyncTask<Void, Void, Map<String, PackageMode>> {
    private final HomeFragment fragment;
    private final HallData hallData;

    HallDataTask(HomeFragment fragment) {
        this.fragment = fragment;
        // Taken at construction, so a later change to the fragment's hallData does not change what
        // this task shows.
        hallData = fragment.hallData;
    }

    @Override
    protected Map<String, PackageMode> doInBackground(Void... params) {
        // Runs on a background thread, so the package lookup stays off the main thread.
        return GameRowAdapter.queryModes(hallData.getApps());
    }

    @Override
    protected void onPostExecute(Map<String, PackageMode> modes) {
        // The fragment may have left its activity, or have no list yet, when the lookup ends; then
        // nothing is shown.
        if (fragment.getActivity() == null || fragment.appListFragment == null) {
            return;
        }
        fragment.bannerAdapter.setActivities(hallData.getActivities());
        fragment.appListFragment.updateAppList(hallData.getApps(), false, modes);
        fragment.dataLoader.loadingView.setVisibility(View.GONE);
    }
}
