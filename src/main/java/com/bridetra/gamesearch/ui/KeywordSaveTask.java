package com.bridetra.gamesearch.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Saves a searched keyword first in the search history (kept in the app's preferences, one
 * keyword a line).
 */
public class KeywordSaveTask implements Runnable {
    private final Context context;
    private final String keyword;

    public KeywordSaveTask(SearchFragment fragment, String keyword) {
        // Only the application context is kept, so the task can run after the fragment is gone.
        // The fragment must be attached here.
        context = fragment.getActivity().getApplicationContext();
        this.keyword = keyword;
    }

    @Override
    public void run() {
        List<String> history = load(context);
        // Removing first keeps each keyword once and moves it to the front: saving "a" over [b, a]
        // gives [a, b].
        history.remove(keyword);
        history.add(0, keyword);
        // commit blocks until the preferences are written, so run this off the main thread.
        prefs(context).edit().putString("keywords", TextUtils.join("\n", history)).commit();
    }

    /** The saved search history, latest first. */
    static List<String> load(Context context) {
        // No saved value splits into an empty array, giving an empty list. The copy lets callers
        // add and remove.
        return new ArrayList<String>(Arrays.asList(
                TextUtils.split(prefs(context).getString("keywords", ""), "\n")));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }
}
