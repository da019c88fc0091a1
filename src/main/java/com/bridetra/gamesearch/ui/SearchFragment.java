/*
 * Runs the search screen: an auto-complete search box with suggestions, a tag cloud of up to ten
 * random hot keywords, and clear, search and change-keywords buttons. The root view is inflated
 * once; that first pass wires the views, fills the tag cloud from AppState.hotKeywordSource or
 * requests keywords, and creates a SearchMonitor that is paused and resumed with the fragment. A
 * submitted keyword opens SearchResultActivity and is moved to the front of the suggestion items,
 * and keywords not seen before are persisted on a background executor. Listener and task objects
 * are built with a reference to this fragment and reach its package-private members.
 */
package com.bridetra.gamesearch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.SuggestionAdapter;
import com.bridetra.gamesearch.app.AppState;
import com.bridetra.gamesearch.monitor.MonitorCallback;
import com.bridetra.gamesearch.monitor.SearchEventListener;
import com.bridetra.gamesearch.monitor.SearchMonitor;
import com.bridetra.gamesearch.mode.KeywordSource;
import com.bridetra.gamesearch.statistics.ClickNumStatistics;
import com.bridetra.gamesearch.tools.NetworkUtils;
import com.bridetra.gamesearch.tools.RequestManager;
import com.bridetra.gamesearch.view.TagClickListener;
import com.bridetra.gamesearch.view.TagCloudView;
import com.bridetra.gamesearch.view.TagItem;
import com.bridetra.gamesearch.work.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SearchFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        SearchEventListener, TagClickListener {

    /**
     * Kept across onCreateView calls so views, listeners and the monitor are built only once.
     */
    View rootView;

    //游戏列表
    private ListView resultList;

    //自动提示
    AutoCompleteTextView searchInput;

    //搜索框输入长度限制
    private InputFilter[] inputFilters;

    //搜索页推荐关键字父view
    private ViewGroup searchContainer;

    //推荐关键字标签云
    private TagCloudView tagCloud;

    //推荐搜索字
    KeywordSource keywordSource;

    View clearButton;

    //点击更换关键字
    private Button changeKeywordsButton;

    private ViewGroup noResultView;

    private SuggestionAdapter suggestionAdapter;

    private SearchMonitor searchMonitor;

    /**
     * Passed unchanged as the style of every TagItem built for the cloud.
     */
    private int tagStyle = 5;

    /**
     * Stays null until setSuggestions runs; saveHistory does nothing while it is null.
     */
    List suggestions = null;

    public SearchFragment() {
        // Every search box edit is capped at 30 characters by this length filter, which
        // setupSearchBox installs.
        inputFilters = new InputFilter[]{new InputFilter.LengthFilter(30)};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v;
        // A reused root view is detached from its old parent and skips all init steps below.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(rootView);
            }
            v = rootView;
        } else {
            rootView = inflater.inflate(R.layout.search_activity_new3d, null);
            initViews();
            initTagCloud();
            initMonitor();
            v = rootView;
        }
        return v;
    }

    /**
     * Builds a new adapter over the given list on each call, so the drop-down always shows the
     * latest list; searchInput must already exist, so this only works after initViews.
     */
    void setSuggestions(List names) {
        suggestions = names;
        suggestionAdapter = new SuggestionAdapter(getActivity(), suggestions, 10);
        searchInput.setDropDownBackgroundResource(R.drawable.transparent_drawable);
        searchInput.setAdapter(suggestionAdapter);
        searchInput.setOnItemClickListener(new SuggestionItemClickListener(this));
    }

    /**
     * Created when the fragment is constructed, so it exists before initMonitor hands it to the
     * SearchMonitor.
     */
    private MonitorCallback monitorCallback = new MonitorCallbackImpl(this);

    /**
     * The cloud starts empty; when a keyword source already exists it waits for the ready
     * callback, which leads to populateTagCloud, and otherwise it sends a keyword request.
     */
    private void initTagCloud() {
        tagCloud.setTags(new ArrayList());
        if (AppState.hotKeywordSource != null) {
            tagCloud.setOnKeywordsReadyListener(this);
        } else {
            requestKeywords();
        }
    }

    /**
     * Looks the keyword up in suggestions but edits the adapter's item list. For example, items
     * [a, b, c] and keyword c become [c, a, b] with nothing persisted, while a new keyword d is
     * persisted and becomes [d, a, b, c].
     */
    private void saveHistory(String keyword) {
        // 添加或更新缓存
        if (suggestions != null) {
            boolean exists = false;
            Iterator iterator = suggestions.iterator();
            while (iterator.hasNext()) {
                String suggestion = (String)iterator.next();
                // Only the same keyword counts as existing, so it is not persisted again.
                if (suggestion.equals(keyword)) {
                    exists = true;
                    break;
                }
            }
            List data = suggestionAdapter.getItems();
            if (exists) {
                data.remove(keyword);
            } else {
                persistKeyword(keyword);
            }
            data.add(0, keyword);
        }

    }

    private void populateTagCloud() {
        // Caching the source here is what later lets updateTagCloud and changeKeywords refresh the
        // tags instead of requesting again.
        keywordSource = AppState.hotKeywordSource;
        List keywords = pickRandomKeywords();
        List tagItems = new ArrayList(keywords.size());
        for (int i = 0; i < keywords.size(); i++) {
            tagItems.add(new TagItem((String) keywords.get(i), tagStyle));
        }
        // showTags is used for the first fill, while updateTagCloud uses refreshTags for later
        // swaps.
        tagCloud.showTags(tagItems);
    }

    private void persistKeyword(String keyword) {
        // The write runs on the background executor, so saveHistory returns without waiting for
        // it.
        BackgroundExecutor.execute(new KeywordSaveTask(this, keyword));
    }

    private void initViews() {
        rootView.findViewById(R.id.btn_search).setOnClickListener(this);
        searchInput = (AutoCompleteTextView) rootView
                .findViewById(R.id.edit_search);
        searchContainer = (ViewGroup) rootView
                .findViewById(R.id.layout_search_view);
        tagCloud = (TagCloudView) searchContainer
                .findViewById(R.id.tagclouview);
        tagCloud.setTagClickListener(this);
        tagCloud.bindSearchInput(searchInput);
        changeKeywordsButton = (Button) searchContainer
                .findViewById(R.id.change_keywords_button);
        changeKeywordsButton.setOnClickListener(this);
        resultList = (ListView) rootView
                .findViewById(R.id.layout_search_result_list);
        // Both the result list and the no-result view start hidden.
        resultList.setVisibility(View.INVISIBLE);
        noResultView = (ViewGroup) rootView
                .findViewById(R.id.layout_search_subview_no_result);
        noResultView.setVisibility(View.INVISIBLE);
        clearButton = rootView.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        setupSearchBox();
        // The widget raises a threshold of 0 to 1, so suggestions appear from the first typed
        // character.
        searchInput.setThreshold(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        // 填充缓存
        startLoadTask();
    }

    private void openResults(String keyword) {
        Intent activityIntent = new Intent(this.getActivity(),
                SearchResultActivity.class);
        // The results screen gets the keyword under the extra name "keywords".
        activityIntent.putExtra("keywords", keyword);
        startActivity(activityIntent);
    }

    private void startLoadTask() {
        new KeywordLoadTask(this).execute();
    }

    private void fillSearchInput(String key) {
        searchInput.setText(key);
        // Places the cursor after the inserted keyword, for example at index 4 for "chess".
        searchInput.setSelection(key.length());
    }

    private void setupSearchBox() {
        // The hint resource is parsed as HTML, so markup in the string shows as styled text.
        Spanned html = Html.fromHtml(String.format(getString(R.string.search_hint)));
        searchInput.setHint(html);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.setFilters(inputFilters);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * Needs keywordSource to be set. It shuffles the source's list and takes the first entries, so
     * 25 keywords give 10 random ones and 4 keywords give all 4 in random order.
     */
    private List pickRandomKeywords() {
        List keywords = keywordSource.getKeywords();
        Collections.shuffle(keywords);
        List picked = new ArrayList(10);
        // Takes 10, or all of a source with fewer.
        for (int i = 0; i < 10 && i < keywords.size(); i++) {
            picked.add((String) keywords.get(i));
        }
        return picked;
    }

    /**
     * Does nothing until populateTagCloud has stored a source.
     */
    final void updateTagCloud() {
        if (keywordSource != null) {
            List keywords = pickRandomKeywords();
            List tagItems = new ArrayList(keywords.size());
            for (int i = 0; i < keywords.size(); i++) {
                tagItems.add(new TagItem((String) keywords.get(i), tagStyle));
            }
            tagCloud.refreshTags(tagItems);
        }
    }

    private void requestKeywords() {
        // Fetches the hot keywords; the callback is given this fragment twice.
        RequestManager.getInstance().sendRequest(RequestManager.REQUEST_HOT_KEYWORDS,
                new KeywordRequestCallback(this, this));
    }

    private void initMonitor() {
        searchMonitor = new SearchMonitor(getActivity(), monitorCallback);
    }

    /**
     * With keywords present, the tags are reshuffled. With no response yet, the request is retried
     * when the network is up, and a network alert is shown otherwise.
     */
    final void changeKeywords() {
        if (keywordSource != null && keywordSource.getKeywords() != null) {
            updateTagCloud();
        } else {
            // 没收到热门搜索关键字的response
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                retryRequest();
            } else {
                AlertToast.show(getActivity(), getString(R.string.alert_network_inavailble));
            }
        }
    }

    private void retryRequest() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            requestKeywords();
        }
    }

    final void submitSearch() {
        // Leading and trailing spaces are trimmed, so input of only spaces counts as empty and
        // shows the empty-search alert.
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            AlertToast.show(getActivity(), getString(R.string.alert_search_cannot_be_null));
        } else if (TextUtils.isEmpty(keyword.trim())) {
            AlertToast.show(getActivity(), getString(R.string.alert_search_cannot_be_null));
        } else {
            // Results open before saveHistory runs, so the search starts whether or not history is
            // kept.
            openResults(keyword);
            saveHistory(keyword);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {

    }

    @Override
    public void onHotKeywordsReady() {
        populateTagCloud();
    }

    /**
     * Unlike submitSearch, a tag tap opens results and fills the box without adding the keyword to
     * history.
     */
    @Override
    public void onTagSelected(String keyword) {
        openResults(keyword);
        fillSearchInput(keyword);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_clear:
                searchInput.setText("");
                break;
            case R.id.btn_search:

                // The search click is counted even when there is no network and only the alert is
                // shown.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    submitSearch();
                } else {
                    AlertToast.show(getActivity(), getString(R.string.alert_network_inavailble));
                }
                ClickNumStatistics.recordSearchClick(getActivity());
                break;
            case R.id.change_keywords_button:
                changeKeywords();
                ClickNumStatistics.recordChangeKeywordsClick(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // searchMonitor is created only on the first onCreateView, so the null check covers pause
        // and resume before that.
        if(searchMonitor != null) {
            searchMonitor.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(searchMonitor != null) {
            searchMonitor.resume();
        }
        super.onResume();
    }
}
