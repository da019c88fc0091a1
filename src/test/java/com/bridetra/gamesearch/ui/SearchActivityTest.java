/*
 * Robolectric tests for the search page and its fragment, run against a local game server. setUp
 * clears the shared hot-keyword source, so each test loads the keywords again. The tests cover the
 * tag cloud showing and replacing hot keywords, refusal of blank input, searches by button and by
 * the keyboard's search action, the saved search suggested on the next page, and a recreated page
 * that keeps one fragment. Searches are seen as started SearchResultActivity intents carrying
 * "keywords".
 */
package com.bridetra.gamesearch.ui;

import static com.bridetra.gamesearch.TestSupport.startServer;
import static com.bridetra.gamesearch.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppState;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        // The source is static and shared between pages, so without this a test would see the
        // keywords, or the trimmed list, left by an earlier one.
        AppState.hotKeywordSource = null;
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tagCloudShowsHotKeywordsAndChangePicksOthers() throws Exception {
        // The "keyword" extra prefills the input.
        SearchActivity activity = start("三国");
        assertEquals("三国", fragment(activity).searchInput.getText().toString());
        ViewGroup cloud = (ViewGroup) activity.findViewById(R.id.tagclouview);
        // The cloud shows 10 of the 12 hot keywords the server returns.
        waitFor(() -> cloud.getChildCount() == 10);
        List<String> hot = AppState.hotKeywordSource.getKeywords();
        assertEquals(12, hot.size());
        List<String> first = tags(cloud);
        assertTrue(hot.containsAll(first));

        // Another 10 are picked from the same 12; assertNotEquals proves the selection or its
        // order changed.
        activity.findViewById(R.id.change_keywords_button).performClick();
        List<String> second = tags(cloud);
        assertEquals(10, second.size());
        assertTrue(hot.containsAll(second));
        assertNotEquals(first, second);

        // Tapping a tag searches for it and also copies it into the input.
        cloud.getChildAt(3).performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(second.get(3), results.getStringExtra("keywords"));
        assertEquals(second.get(3), fragment(activity).searchInput.getText().toString());
    }

    @Test
    public void blankInputIsRefusedAndASearchIsSavedForTheNextOne() throws Exception {
        SearchActivity activity = start(null);
        SearchFragment fragment = fragment(activity);
        waitFor(() -> fragment.suggestions != null);
        // Whitespace only counts as blank: a toast appears and no activity starts.
        fragment.searchInput.setText("   ");
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        fragment.searchInput.setText("消消");
        // The keyboard's search action runs the same search as the button.
        fragment.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("消消", results.getStringExtra("keywords"));

        // The next search page suggests it; its hot keywords, already known (three now), show
        // once laid out.
        AppState.hotKeywordSource.getKeywords().subList(3, 12).clear();
        // Removing indices 3 to 11 of the shared list leaves 3 of the 12, which the new page reads
        // without loading again.
        SearchActivity next = start(null);
        AutoCompleteTextView input = fragment(next).searchInput;
        waitFor(() -> input.getAdapter() != null);
        // Only the one search made above is suggested.
        assertEquals(1, input.getAdapter().getCount());
        assertEquals("消消", input.getAdapter().getItem(0));
        ViewGroup cloud = (ViewGroup) next.findViewById(R.id.tagclouview);
        // The cloud shows all 3 when fewer than 10 are known.
        waitFor(() -> cloud.getChildCount() == 3);
    }

    @Test
    public void aRecreatedSearchPageKeepsOneSearch() {
        // After recreation the fragment manager must hold only the restored SearchFragment; nulls
        // are dropped before comparing.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("keyword", "三国")).setup().recreate().get();
        List<Fragment> pages = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        pages.removeIf(Objects::isNull);
        assertEquals(List.of(fragment(activity)), pages);
        assertEquals("三国", fragment(activity).searchInput.getText().toString());
    }

    private static SearchActivity start(String keyword) {
        // A null keyword still puts the extra, with a null value.
        Intent intent = new Intent().putExtra("keyword", keyword);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static SearchFragment fragment(SearchActivity activity) {
        // The page's fragment sits in android.R.id.content.
        return (SearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    private static List<String> tags(ViewGroup cloud) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < cloud.getChildCount(); i++) {
            tags.add(((TextView) cloud.getChildAt(i)).getText().toString());
        }
        return tags;
    }
}
