/*
 * Lists a lottery's rewards for a LotteryGridView, each cell showing the reward's picture and name
 * from the adapter's own copy of the reward list.
 */
package com.bridetra.gamesearch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.mode.LotteryReward;
import com.bridetra.gamesearch.view.LotteryGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A lottery's rewards, each with its picture and name, in a grid inside the lottery's scroll view.
 */
public class LotteryRewardAdapter extends BaseAdapter {
    private final Context context;
    private final List<LotteryReward> rewards = new ArrayList<LotteryReward>();
    /**
     * Null until setGridView is called.
     */
    private LotteryGridView gridView;

    public LotteryRewardAdapter(Context context) {
        this.context = context;
    }

    public void setGridView(LotteryGridView gridView) {
        this.gridView = gridView;
    }

    /** The grid measures its full height once more for the new rewards. */
    public void setRewards(List<LotteryReward> rewards) {
        // The caller's list is copied in, so the adapter's rows change only through this method.
        this.rewards.clear();
        this.rewards.addAll(rewards);
        // With no grid set, only the list is replaced.
        if (gridView != null) {
            gridView.setMeasureOnce(true);
        }
    }

    @Override
    public int getCount() {
        return rewards.size();
    }

    @Override
    public LotteryReward getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new cell is inflated only when no recycled one is given. Icon and name are set on
        // every call, so a recycled cell shows the current reward.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lottery_reward_item, parent, false);
        }
        LotteryReward reward = rewards.get(position);
        ImageLoadHelper.displayImage(reward.getIconUrl(),
                (ImageView) view.findViewById(R.id.iv_lottery_reward_icon));
        ((TextView) view.findViewById(R.id.tv_lottery_reward_name)).setText(reward.getName());
        return view;
    }
}
