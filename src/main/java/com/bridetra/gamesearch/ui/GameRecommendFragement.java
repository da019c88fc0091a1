package com.bridetra.gamesearch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.image.ImageLoadHelper;
import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.UpdateResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.work.DataLoader;

/**
 * The game hall's page of the server's recommended games; a tap on a game opens its page.
 */
public class GameRecommendFragement extends Fragment implements DataLoader.LoadCallback,
        AdapterView.OnItemClickListener {

    /** How the page is shown next. */
    public static class PageState {
        /** The pager has moved on: the list is asked for again when the page shows next. */
        public static final int MODE_RELOAD = 3;

        public int mode;
    }

    PageState pageState;
    private DataLoader loader;
    private ListView listView;
    private ArrayAdapter<DownloadAppMode> adapter;

    /** The server's name of the list that this page shows. */
    String getListName() {
        return "recommend";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.game_topic_fragment, container, false);
        listView = (ListView) root.findViewById(R.id.list);
        adapter = new ArrayAdapter<DownloadAppMode>(getActivity(), 0) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.topic_game_item,
                            parent, false);
                    view.findViewById(R.id.action).setVisibility(View.GONE);
                }
                DownloadAppMode game = getItem(position);
                ImageLoadHelper.displayImage(game.iconUrl, (ImageView) view.findViewById(R.id.icon));
                ((TextView) view.findViewById(R.id.name)).setText(game.gameName);
                ((TextView) view.findViewById(R.id.description)).setText(game.description);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        pageState = new PageState();
        loader = new DataLoader(getActivity(), this);
        loader.attachView(root);
        loader.start();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pageState != null && pageState.mode == PageState.MODE_RELOAD) {
            pageState.mode = 0;
            loader.start();
        }
    }

    @Override
    public void request(GameGuideApi.VideoListCallback answer) {
        GameGuideApi.getInstance().requestHallGames(answer, getListName());
    }

    @Override
    public void onSuccess(BaseResponse response) {
        adapter.clear();
        for (DownloadAppMode game : ((UpdateResponse) response).getApps()) {
            adapter.add(game);
        }
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadAppMode game = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), GameDetailsActivity.class);
        intent.putExtra("gameid", game.gameId);
        intent.putExtra("gamename", game.gameName);
        startActivity(intent);
    }
}
