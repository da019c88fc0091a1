/*
 * Starts the screen for the BannerItem stored as the tapped view's tag: a topic's details, a
 * lottery, or otherwise a game's details page. The view's tag must hold a BannerItem before it is
 * clicked. The intent extra keys are the names the target activities read.
 */
package com.bridetra.gamesearch.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bridetra.gamesearch.mode.BannerItem;
import com.bridetra.gamesearch.ui.GameDetailsActivity;
import com.bridetra.gamesearch.ui.LotteryActivity;
import com.bridetra.gamesearch.ui.topicdetail.TopicDetailActivity;

/**
 * Opens the target of the BannerItem in the tapped view's tag: a game's page, a topic or a
 * lottery.
 */
public class BannerJumpListener implements View.OnClickListener {
    protected final Activity activity;

    public BannerJumpListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tag of another type throws ClassCastException, and a missing tag gives null, so the
        // getType call below throws NullPointerException.
        BannerItem item = (BannerItem) v.getTag();
        Intent intent;
        if (BannerItem.TYPE_TOPIC.equals(item.getType())) {
            intent = new Intent(activity, TopicDetailActivity.class)
                    .putExtra("topic.detail.topic.id", item.getTargetId())
                    .putExtra("topic.detail.topic.title", item.getTitle());
        } else if (BannerItem.TYPE_LOTTERY.equals(item.getType())) {
            intent = new Intent(activity, LotteryActivity.class)
                    .putExtra("lottery_id", item.getTargetId());
        } else {
            // The fallback covers "game" and every other type, including "" when the banner has no
            // type, and passes targetId as gameid along with the banner's name.
            intent = new Intent(activity, GameDetailsActivity.class)
                    .putExtra("gameid", item.getTargetId()).putExtra("gamename", item.getName());
        }
        activity.startActivity(intent);
    }
}
