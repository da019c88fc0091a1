/*
 * A scroll view that shows a pinned tab bar once an anchor view scrolls up past the status bar
 * plus an extra offset, and hides the anchor meanwhile. bindViews must run first: it stores the
 * bar, finds its tabs, tab layouts and indicator, and hides the bar, and setTabClickListener,
 * selectTab and onScrollChanged use those fields. setAnchorView turns on the scroll check, and
 * onInterceptTouchEvent leaves mostly horizontal drags to the children.
 */
package com.bridetra.gamesearch.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.tools.DisplayUtils;
import com.bridetra.gamesearch.tools.NetworkUtils;

/**
 * 滚动时，当锚点视图滑出顶部后显示吸顶的标签栏。
 * 
 */
public final class GameDetailTabSectionScrollView extends
		ScrollEventScrollerView {

	private Context context;

	private View stickyBar;
	private View sectionView;

	private TextView summaryTab;
	private TextView commentTab;
	private IndicatorWorkspace indicatorWorkspace;
	private LinearLayout summaryTabLayout;
	private LinearLayout commentTabLayout;
	private int statusBarHeight;
	/**
	 * Extra pixels subtracted along with the status bar height, so the bar pins that far below the
	 * status bar.
	 */
	private int offset;


	private float lastX;
	private float lastY;
	/**
	 * Totals of absolute movement since the last ACTION_DOWN, compared in onInterceptTouchEvent.
	 */
	private float touchDeltaX;
	private float touchDeltaY;

	private int screenWidth;

	public GameDetailTabSectionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		screenWidth = NetworkUtils.getDisplaySize(getContext())[0];
	}
	

	/**
	 * Returns the view's on-screen position with y shifted up by the status bar height plus
	 * offset, so y <= 0 means the view has reached the pin line. For example, screen y 150, status
	 * bar 50 and offset 100 give 0. A null view yields x 0 and a negative y. The context must be
	 * an Activity for the cast.
	 */
	private int[] getViewOffset(View v) {
		int[] xy = new int[2];
		if(v != null){
			v.getLocationOnScreen(xy);
		}
		if (statusBarHeight == 0) {
			statusBarHeight = DisplayUtils
					.getStatusBarHeight((Activity) context);
		}
		xy[1] = xy[1] - (statusBarHeight + offset);
		return xy;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setTabClickListener(OnClickListener tabClickListener) {
		summaryTabLayout.setOnClickListener(tabClickListener);
		commentTabLayout.setOnClickListener(tabClickListener);
	}

	public void bindViews(View pinView) {
		stickyBar = pinView;

		summaryTab = (TextView) pinView.findViewById(R.id.tv_tab_summary_game_detail);
		commentTab = (TextView) pinView.findViewById(R.id.tv_tab_comment_game_detail);
		indicatorWorkspace = (IndicatorWorkspace)pinView.findViewById(R.id.ws_indicator_game_detail);
		summaryTabLayout = (LinearLayout) pinView.findViewById(R.id.ll_tab_summary_game_detail);
		commentTabLayout = (LinearLayout) pinView.findViewById(R.id.ll_tab_comment_game_detail);
		pinView.setVisibility(GONE);
	}

	/**
	 * Index 1 marks the summary tab and scrolls the indicator to 0. Index 2 marks the comment tab
	 * and scrolls it to minus half of screenWidth, so 1080 gives -540. Any other index changes
	 * nothing.
	 */
	public void selectTab(int index) {
		if(index == 1){
			summaryTab.setTextColor(Color.parseColor("#448BDC"));
			commentTab.setTextColor(Color.parseColor("#6b6b6b"));
			indicatorWorkspace.scrollTo(0,0);
			indicatorWorkspace.requestLayout();
			indicatorWorkspace.invalidate();
		}else if(index == 2){
			summaryTab.setTextColor(Color.parseColor("#6b6b6b"));
			commentTab.setTextColor(Color.parseColor("#448BDC"));
			indicatorWorkspace.scrollTo(-screenWidth/2,0);
			indicatorWorkspace.requestLayout();
			indicatorWorkspace.invalidate();
		}
	}

	/**
	 * 设置 当列表停到这个元素时把 pinView 显示。
	 * 
	 * @param view
	 */
	public final void setAnchorView(View view) {
		sectionView = view;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchDeltaX = 0;
				touchDeltaY = 0;
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float x = ev.getX();
				final float y = ev.getY();
				// Moves of (10, 3) then (8, 4) total 18 horizontal against 7 vertical, so the view
				// declines to intercept and the child keeps the drag.
				touchDeltaX += Math.abs(x - lastX);
				touchDeltaY += Math.abs(y - lastY);
				lastX = x;
				lastY = y;
				if(touchDeltaX > touchDeltaY){
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (sectionView != null) { // 如果不设置这个，你没有办法固定的顶部
			int[] position = getViewOffset(sectionView);
			boolean isShow = stickyBar.isShown();
			/*
			 * 判断position[1]<=0表示此时我们的TitleView应该要最顶部的，而isshow表示
			 * 进入详情的时候我们的stickyBar并不应该显示
			 */
			if (position[1] <= 0 && !isShow) {
				stickyBar.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the anchor's space, so the content below does not move when the
				// bar appears.
				sectionView.setVisibility(View.INVISIBLE);
			} else if (position[1] > 0 && isShow) {
				stickyBar.setVisibility(View.GONE);
				sectionView.setVisibility(View.VISIBLE);
			}
		}
	}

}
