/*
 * Lists every game found for the intent's "keywords" text under the shared search bar. Creation
 * copies that text into searchText and lastSearchText, binds the bar and registers itself as reset
 * listener. It then calls onSearchReset once, so the first load and later searches from the bar
 * take the same request path. Each answer reaches onSuccess, which replaces the kept results and
 * builds a new list adapter. The results and the adapter rows keep the same order, so a tapped
 * position maps straight to an item.
 */
package com.bridetra.gamesearch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.mode.SearchResultMode;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The games found for the "keywords", listed under the search bar; a tap opens a game's details.
 * A search made in the bar lists its games in their place.
 */
public class SearchResultActivity extends SearchBarBaseActivity implements
        SearchBarBaseActivity.SearchResetListener, GameGuideApi.VideoListCallback,
        AdapterView.OnItemClickListener {
    /**
     * Kept beside the adapter's rows so onItemClick can get the full item by position; each answer
     * clears it and fills it again.
     */
    private final List<SearchResultMode.SearchItem> results =
            new ArrayList<SearchResultMode.SearchItem>();
    private ListView resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_activity);
        // getStringExtra gives null when the extra is absent, and that value goes to requestSearch
        // unchanged.
        searchText = getIntent().getStringExtra("keywords");
        lastSearchText = searchText;
        bindViews(this);
        resultList = (ListView) findViewById(R.id.search_result_list);
        resultList.setOnItemClickListener(this);
        setResetListener(this);
        // Runs the reset path directly to fetch the first results.
        onSearchReset();
    }

    @Override
    public void onSearchReset() {
        GameGuideApi.getInstance().requestSearch(searchText, this);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        results.clear();
        // The answer is cast to SearchResultMode, so any other response type throws
        // ClassCastException here. Clearing first makes a new search replace the old results
        // rather than add to them.
        results.addAll(((SearchResultMode) response).getItems());
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (SearchResultMode.SearchItem item : results) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", item.getGameName());
            row.put("description", item.getDescription());
            rows.add(row);
        }
        // Each row map feeds the platform's two-line layout: "name" goes to text1 and
        // "description" to text2. A new adapter is set for each answer.
        resultList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"name", "description"}, new int[] {android.R.id.text1, android.R.id.text2}));
        // With zero results the list shows this empty view instead.
        resultList.setEmptyView(findViewById(R.id.search_result_empty));
    }

    @Override
    public void onError(int taskType, int what, int status, String info) {
        ToastUtils.showToast(this, getString(R.string.search_failed));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes results directly; this holds because the rows were built from results
        // in the same order and no header is added here.
        SearchResultMode.SearchItem item = results.get(position);
        openGameDetails(false, item.getGameId(), item.getGameName());
    }

    /**
     * "Continue" in the mobile network alert before a download or a resume: the popup row's
     * download starts or goes on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two network-alert request codes together with RESULT_OK lead anywhere;
        // searchHolder is null until a popup row has been built.
        if ((requestCode == POPUPSTART_DOWNLOAD_ACTION || requestCode == POPUPSTART_DOWNLOAD_CURRENTACTION)
                && resultCode == RESULT_OK && searchHolder != null) {
            SearchResultMode.SearchItem item = searchHolder.getItem();
            // A taskState of 2 or more starts the item's download queue again, while 0 or 1
            // resumes the existing download by its id.
            if (item.getTaskState() >= 2) {
                startDownloadQueue(item, null);
            } else {
                AppManager.startDownload(item.getDownloadId(), null);
            }
        }
    }
}
