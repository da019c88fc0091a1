package com.bridetra.gamesearch.work;

import android.app.Activity;

import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.ui.topicdetail.TopicCallback;

/**
 * Loads the topic named by the screen's "topic.detail.topic.id" extra; the answer, a TopicDetail,
 * goes to the callback.
 */
public class TopicDetailTask {
    private final Activity activity;
    private final TopicCallback callback;

    public TopicDetailTask(Activity activity, TopicCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        // The answer goes straight to the callback, not through this task. A screen without the
        // extra sends a null id.
        GameGuideApi.getInstance().requestTopic(callback,
                activity.getIntent().getStringExtra("topic.detail.topic.id"));
    }
}
