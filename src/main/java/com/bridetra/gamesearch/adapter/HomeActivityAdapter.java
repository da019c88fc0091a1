/*
 * Shows the hall's activity banners in a grid, each cell with a picture from the item's first icon
 * URL and its title. setActivities replaces the whole list and refreshes the grid. Taps go to one
 * BannerJumpListener built with the activity and shared by every cell, and each cell's tag holds
 * the BannerItem it shows.
 */
package com.bridetra.gamesearch.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.listener.BannerJumpListener;
import com.bridetra.gamesearch.mode.BannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The hall's activities in its grid: picture and title; a tap opens the activity's target.
 */
public class HomeActivityAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    private final BannerJumpListener jumpListener;
    /**
     * The adapter's own list; setActivities clears it and copies the caller's items in, so later
     * changes to the caller's list do not show.
     */
    private final List<BannerItem> activities = new ArrayList<BannerItem>();

    public HomeActivityAdapter(FragmentActivity activity) {
        this.activity = activity;
        jumpListener = new BannerJumpListener(activity);
    }

    public void setActivities(List<BannerItem> items) {
        activities.clear();
        activities.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public BannerItem getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.home_activity_item, parent, false);
            view.setOnClickListener(jumpListener);
        }
        BannerItem item = activities.get(position);
        // Only the first of the item's icon URLs is shown; with no URLs no image is loaded.
        if (!item.getIconUrls().isEmpty()) {
            ImageLoadHelper.displayImage(item.getIconUrls().get(0),
                    (ImageView) view.findViewById(R.id.home_activity_icon));
        }
        ((TextView) view.findViewById(R.id.home_activity_title)).setText(item.getTitle());
        view.setTag(item);
        return view;
    }
}
