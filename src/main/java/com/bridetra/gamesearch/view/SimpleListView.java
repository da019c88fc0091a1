/*
 * Builds its own adapter from a list, an item layout id and a ViewBinder, and shows a footer whose
 * text and spinner report the state of loading more items. setData must run first, since it
 * creates the adapter and footer that setFooterState and notifyDataChanged use. The list is its
 * own scroll listener: when scrolling stops with the last item visible it shows the loading footer
 * and calls the OnLoadMoreListener, and the caller then sets the footer state once data arrives.
 * By default it measures to the height all its rows need rather than the parent's limit.
 */
package com.bridetra.gamesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.gamesearch.R;

import java.util.List;

/**
 * 简单的配合Adapter和ViewHolder使用的ListView
 */
public class SimpleListView<T> extends ListView implements AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * The inflated footer layout; its RelativeLayout wrapper is what is added as the list footer.
     */
    private View footerView;
    private int itemLayoutId;
    private ViewBinder<T> viewBinder;
    /**
     * Set by onScroll when the last item, footer included, is on screen.
     */
    private boolean atBottom;
    private OnLoadMoreListener loadMoreListener;
    private LoadMoreFooter footerCallback;
    private ItemAdapter adapter;
    /**
     * When true, onMeasure replaces the height spec with AT_MOST of a very large size, so the list
     * measures all its rows.
     */
    private Boolean wrapContent = true;

    public SimpleListView(Context context) {
        super(context);
        init(context);
    }

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        setOnScrollListener(this);
    }

    /**
     * Removes the previous wrapper, the footer's parent, before adding a new one, so calling
     * setData again leaves one footer.
     */
    private void addFooter() {
        if (footerView != null) {
            removeFooterView((View) footerView.getParent());
        }
        // Inflated without a parent, then wrapped in a RelativeLayout at full width and content
        // height.
        footerView = inflater.inflate(R.layout.item_loading_bottom_game_list, null);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.addView(footerView, params);
        addFooterView(layout);
        footerText = (TextView) footerView.findViewById(R.id.loading_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.loading_progress);
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // states: 3 hides the footer, 2 no more data, 0 loading, 1 pull hint
    public void setFooterState(byte state) {
        // footerView is created by setData, so calling this earlier throws a NullPointerException.
        if (3 == state) {
            footerView.setVisibility(View.GONE);
        } else {
            // A value other than 0 to 3 only makes the footer visible and leaves its content as it
            // was.
            footerView.setVisibility(View.VISIBLE);
            // No more data: the LoadMoreFooter's text and click listener are used when one is set,
            // else the default tip, and the spinner is hidden.
            if (2 == state) {
                if (footerText != null) {
                    if (footerCallback != null) {
                        footerText.setText(footerCallback.getFooterText());
                    } else {
                        footerText.setText(R.string.no_more_data_tip);
                    }
                }
                if (footerProgress != null) {
                    footerProgress.setVisibility(View.GONE);
                }
                footerText.setTextColor(getResources().getColor(R.color.no_more_data_text));
                if (footerCallback != null) {
                    footerText.setOnClickListener(footerCallback.getClickListener());
                }
            } else if (state == 0) {
                // Loading: text and spinner shown, and any click listener left by the no-more-data
                // state removed.
                if (footerText != null) {
                    footerText.setText(R.string.pull_to_refresh_refreshing_label);
                }
                if (footerProgress != null) {
                    footerProgress.setVisibility(View.VISIBLE);
                }
                footerText.setOnClickListener(null);
            } else if (1 == state) {
                // Pull hint: text only, no spinner and no click listener.
                if (footerText != null) {
                    footerText.setText(R.string.pull_to_refresh_from_bottom_pull_label);
                }
                if (footerProgress != null) {
                    footerProgress.setVisibility(View.GONE);
                }
                footerText.setOnClickListener(null);
            }
        }
    }

    /**
     * The new adapter holds the given list itself, so notifyDataChanged shows later changes to it.
     * The footer is added before setAdapter, the order older ListView versions require, and then
     * hidden.
     */
    public void setData(int itemLayoutId, List<T> data, ViewBinder<T> viewBinder) {
        this.itemLayoutId = itemLayoutId;
        adapter = new ItemAdapter(data);
        this.viewBinder = viewBinder;
        addFooter();
        setAdapter(adapter);

        setFooterState((byte) 3);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setWrapContent(Boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, wrapContent ? MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // E.g. 8 visible from position 12 with 20 in total, footer included, gives 12 + 8 >= 20,
        // at the bottom; an empty list is never at the bottom.
        atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on every scroll that settles at the bottom, so the listener can be called again
        // before the previous load has finished.
        if (atBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && loadMoreListener != null) {
            setFooterState((byte) 0);
            loadMoreListener.onLoadMore();
        }
    }

    public interface LoadMoreFooter {
        String getFooterText();
        View.OnClickListener getClickListener();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Row holder stored as the row's tag by getView and passed back to bindHolder; what each slot
     * holds is up to the binder.
     */
    public static class ViewHolder {
        public View rootView;

        public View firstView;

        public View secondView;
    }

    /**
     * createHolder runs once per inflated row; bindHolder runs on every getView with that row's
     * item.
     */
    public interface ViewBinder<T> {

        ViewHolder createHolder(View convertView);

        void bindHolder(View convertView, T item, ViewHolder holder);
    }

    /**
     * Adapter over the list given to setData; item ids are positions, so they change when the list
     * is reordered.
     */
    class ItemAdapter extends BaseAdapter {
        private List<T> items;

        public ItemAdapter(List<T> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no view is recycled, and the holder is created and
            // tagged just then, so reused views keep theirs.
            if (convertView == null) {
                convertView = inflater.inflate(itemLayoutId, null);
                if (viewBinder != null) {
                    convertView.setTag(viewBinder.createHolder(convertView));
                }
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Without a binder, or for a row whose tag was never set, the row is returned unbound;
            // a tag of another type fails the cast above.
            if (viewBinder != null && holder != null) {
                viewBinder.bindHolder(convertView, getItem(position), holder);
            }
            return convertView;
        }
    }
}
