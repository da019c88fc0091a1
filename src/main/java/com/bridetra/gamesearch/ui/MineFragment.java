/*
 * Shows the signed-in nickname or a sign-in button, and a coin total kept in this fragment. The
 * coin receiver is registered for the add-coin action from onCreate to onDestroy with this
 * fragment as its coin listener, and each onCoinAdded adds to the total and rewrites the text. The
 * sign-in state is read again on every resume, so coming back from the sign-in screen shows the
 * new state.
 */
package com.bridetra.gamesearch.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.broadcast.CoinChangeListener;
import com.bridetra.gamesearch.broadcast.HeaderCoinReceiver;
import com.bridetra.gamesearch.sapi.SapiLoginActivity;

/**
 * 我的: the signed-in nickname, or a button that opens the sign-in; and the coin count, raised by
 * the add-coin broadcast.
 */
public class MineFragment extends Fragment implements View.OnClickListener, CoinChangeListener {
    private HeaderCoinReceiver coinReceiver;
    private TextView nicknameView;
    private View loginButton;
    private TextView coinView;
    /**
     * Counted only in this fragment, starting at 0 and never read back from anywhere.
     */
    private int coins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coinReceiver = new HeaderCoinReceiver();
        coinReceiver.coinListener = this;
        getActivity().registerReceiver(coinReceiver,
                new IntentFilter("com.bridetra.gamesearch.addcoin"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment, container, false);
        nicknameView = (TextView) root.findViewById(R.id.mine_nickname);
        loginButton = root.findViewById(R.id.mine_login);
        loginButton.setOnClickListener(this);
        coinView = (TextView) root.findViewById(R.id.mine_coins);
        // Adding zero fills the coin text with the current total, so a rebuilt view shows the
        // total so far.
        onCoinAdded(0);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once, as the sign-in screen opened by the button
        // returns here.
        boolean loggedIn = AppConfigHolder.getInstance().isLoggedIn();
        nicknameView.setText(AppConfigHolder.getInstance().getNickname());
        nicknameView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), SapiLoginActivity.class));
    }

    @Override
    public void onCoinAdded(int addCoinNum) {
        // Adds and redraws: 0, then +5, then +3 shows 8.
        coins += addCoinNum;
        coinView.setText(getString(R.string.mine_coins, coins));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same activity the receiver was registered with in onCreate.
        getActivity().unregisterReceiver(coinReceiver);
    }
}
