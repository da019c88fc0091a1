/*
 * Shows lottery rewards in a grid backed by an adapter. onCreateView inflates the layout once and
 * returns that same view on later calls, and updateRewardList pushes new data into its adapter.
 * updateRewardList uses the grid and adapter created in onCreateView, so it must run after the
 * view exists.
 */
package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.adapter.LotteryRewardAdapter;
import com.bridetra.gamesearch.app.GameTingApplication;
import com.bridetra.gamesearch.mode.LotteryReward;
import com.bridetra.gamesearch.view.LotteryGridView;
import com.bridetra.gamesearch.view.ScrollEventScrollerView;

import java.util.List;

public class LotteryRewardListFragment extends Fragment implements ScrollEventScrollerView.ScrollEventListener{
	private LotteryGridView rewardGridView;
	private LotteryRewardAdapter adapter;
	
	private View rootView;
	
	/**
	 * With 3 rewards the grid gets 3 columns so the items fill one row; with none, or 5 or more,
	 * the column count stays as it was. A null list is ignored.
	 */
	public void updateRewardList(List<LotteryReward> rewards){
		if(rewards != null){
			int count = rewards.size();
			if(count > 0 && count < 5){
				rewardGridView.setNumColumns(count);
			}
			adapter.setRewards(rewards);
			adapter.notifyDataSetChanged();
		}
	}
	

	@Override
	public void onDestroy() {
		if(rewardGridView != null){
			rewardGridView.setAdapter(null);
			rewardGridView = null;
		}
		super.onDestroy();
	}


	@Override
	public void onScrollIdle() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Reuse the already inflated view, detaching it from its previous parent
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {
        	// Inflated with no parent, so the view can later be detached and added to a new
        	// container.
        	rootView = inflater.inflate(R.layout.lottery_reward_list_fragment, null);
        	rewardGridView = (LotteryGridView)rootView.findViewById(R.id.gv_lottery_reward_list);
    		adapter = new LotteryRewardAdapter(GameTingApplication.getInstance().getApplicationContext());
    		adapter.setGridView(rewardGridView);
    		rewardGridView.setAdapter(adapter);
        }
        return rootView;
	}
}
