/*
 * Shows one paged list of square items, fetched by the "position" argument and the optional
 * "gameid". The DataLoader started in onCreateView triggers request for page 1. onSuccess and
 * onError update the list, the empty view and the footer, and onScroll asks for later pages itself
 * once the list's end comes into view. Two fields are shared: loading blocks a second request
 * while one is out, and nextPage 0 means no pages remain. A tap opens a lottery or a topic,
 * depending on which id the item carries.
 */
package com.bridetra.gamesearch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.SquareListResponse;
import com.bridetra.gamesearch.response.SquareListResponse.Item;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.ui.topicdetail.TopicDetailActivity;
import com.bridetra.gamesearch.work.DataLoader;

/**
 * A page of the square: the server's items of one kind ("position": 0 appraisals, 1 activities,
 * 2 gifts, 3 information, 4 topics), only the game's when the "gameid" argument is set. The next
 * page loads when the list is scrolled to its end.
 */
public class SquareSubPageFragment extends Fragment implements DataLoader.LoadCallback,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Items per page: with a total of 25, pages 1, 2 and 3 are asked for.
     */
    private static final int PAGE_SIZE = 10;

    private View rootView;
    private ListView listView;
    private TextView footerText;
    private View footerProgress;
    private ItemAdapter adapter;
    /** The next page to ask for; 0 once the last one has come. */
    private int nextPage;
    private boolean loading;

    public static SquareSubPageFragment newInstance(int position) {
        SquareSubPageFragment fragment = new SquareSubPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.square_sub_page, container, false);
        listView = (ListView) rootView.findViewById(R.id.list);
        View footer = inflater.inflate(R.layout.loading_layout, listView, false);
        footerText = (TextView) footer.findViewById(R.id.loading_text);
        footerProgress = footer.findViewById(R.id.loading_progressbar);
        // Added as not selectable and placed after the items, so item positions in onItemClick
        // still match adapter positions.
        listView.addFooterView(footer, null, false);
        adapter = new ItemAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Set before the loader starts, so its first request asks for page 1.
        nextPage = 1;
        DataLoader loader = new DataLoader(getActivity(), this);
        loader.attachView(rootView);
        // Starts the first request through the loader, which holds this fragment as its
        // LoadCallback.
        loader.start();
        return rootView;
    }

    @Override
    public void request(GameGuideApi.VideoListCallback answer) {
        // Set for the loader's first request and for the ones driven by scrolling; onSuccess and
        // onError clear it.
        loading = true;
        GameGuideApi.getInstance().requestSquareItems(getArguments().getInt("position"),
                getArguments().getString("gameid"), nextPage, PAGE_SIZE, answer);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        loading = false;
        SquareListResponse page = (SquareListResponse) response;
        // Each page is appended after the earlier ones.
        adapter.addAll(page.getItems());
        listView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.view_content_none)
                .setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        footerProgress.setVisibility(View.GONE);
        // Compares the items held so far with the server's total. Holding 10 of 25 moves nextPage
        // from 1 to 2, and 25 of 25 sets it to 0, which stops onScroll from asking again.
        if (adapter.getCount() < page.getTotal()) {
            nextPage++;
            footerText.setText(R.string.pull_to_refresh_from_bottom_pull_label);
        } else {
            nextPage = 0;
            footerText.setText(R.string.no_more_data_tip);
        }
    }

    @Override
    public void onError(int taskType, int what, int status, String info) {
        loading = false;
        footerProgress.setVisibility(View.GONE);
        // nextPage is left as it was on error, so scrolling to the end retries the same page, but
        // only once past page 1.
        footerText.setText(R.string.loading_error_retry);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Past the first page (which the DataLoader asks for), the end of the list asks for the
        // next one.
        if (!loading && nextPage > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(R.string.pull_to_refresh_refreshing_label);
            // Passing this makes this fragment's onSuccess and onError receive the later pages.
            request(this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = adapter.getItem(position);
        // lotteryId is checked first, so an item with both ids opens the lottery and an item with
        // neither does nothing. Both ids must be non-null, because length() is called on them.
        if (item.lotteryId.length() > 0) {
            startActivity(new Intent(getActivity(), LotteryActivity.class)
                    .putExtra("lottery_id", item.lotteryId));
        } else if (item.topicId.length() > 0) {
            startActivity(new Intent(getActivity(), TopicDetailActivity.class)
                    .putExtra("topic.detail.topic.id", item.topicId)
                    .putExtra("topic.detail.topic.title", item.title));
        }
    }

    /**
     * Binds each row itself in getView, reusing convertView when one is given.
     */
    private static class ItemAdapter extends ArrayAdapter<Item> {
        ItemAdapter(Context context) {
            super(context, R.layout.square_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.square_item, parent, false);
            Item item = getItem(position);
            ((TextView) view.findViewById(R.id.square_item_title)).setText(item.title);
            // A gift shows its number, the others their summary.
            ((TextView) view.findViewById(R.id.square_item_detail)).setText(item.giftNumber.length() > 0
                    ? getContext().getString(R.string.square_gift_number, item.giftNumber)
                    : item.summary);
            return view;
        }
    }
}
