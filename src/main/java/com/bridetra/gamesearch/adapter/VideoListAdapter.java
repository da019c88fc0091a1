/*
 * Shows videos as rows of cover picture and title; a tap on a row starts VideoPlayFullActivity
 * with the video's url under the "url" extra. addData appends rows and clearData empties the list,
 * and each refreshes it.
 */
package com.bridetra.gamesearch.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.mode.VideoItem;
import com.bridetra.gamesearch.ui.VideoPlayFullActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the video list: cover and title; a tap plays the video full screen.
 */
public class VideoListAdapter extends BaseAdapter implements View.OnClickListener {
    private final Activity activity;
    /**
     * Kept in arrival order; getCount and row positions follow this list.
     */
    private final List<VideoItem> videos = new ArrayList<VideoItem>();

    public VideoListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void clearData() {
        videos.clear();
        notifyDataSetChanged();
    }

    public void addData(List<VideoItem> items) {
        videos.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public VideoItem getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.video_list_item, parent, false);
            // The adapter itself is set as the listener when a row is inflated. The row's tag is
            // rewritten on every bind and tells onClick which video the row shows now.
            view.setOnClickListener(this);
        }
        VideoItem video = videos.get(position);
        view.setTag(video);
        ((TextView) view.findViewById(R.id.video_item_title)).setText(video.title);
        ImageLoadHelper.displayImage(video.coverUrl, (ImageView) view.findViewById(R.id.video_item_cover));
        return view;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, VideoPlayFullActivity.class);
        // The tag is the VideoItem set in getView, so a recycled row plays the video it currently
        // shows.
        intent.putExtra("url", ((VideoItem) view.getTag()).url);
        activity.startActivity(intent);
    }
}
