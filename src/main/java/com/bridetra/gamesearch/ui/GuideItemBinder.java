/*
 * Binds guide rows for a SimpleListView. createHolder finds a row's title view once and keeps it
 * with the row root in a ViewHolder, and bindHolder then sets the guide's title on that stored
 * view without searching again.
 */
package com.bridetra.gamesearch.ui;

import android.view.View;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.mode.GameGuide;
import com.bridetra.gamesearch.view.SimpleListView;

/**
 * A guide row: its title.
 */
public class GuideItemBinder implements SimpleListView.ViewBinder<GameGuide> {
    private final GameDetailGameGuideListActivity activity;

    public GuideItemBinder(GameDetailGameGuideListActivity activity) {
        this.activity = activity;
    }

    @Override
    public SimpleListView.ViewHolder createHolder(View convertView) {
        SimpleListView.ViewHolder holder = new SimpleListView.ViewHolder();
        holder.rootView = convertView;
        holder.firstView = convertView.findViewById(R.id.guide_item_title);
        return holder;
    }

    @Override
    public void bindHolder(View convertView, GameGuide item, SimpleListView.ViewHolder holder) {
        ((TextView) holder.firstView).setText(item.title);
    }
}
