/*
 * Hosts the activity list page. It reads a game id from the launching intent and passes it into a
 * SquareSubPageFragment built with index 1. That fragment is added to the container unless one is
 * already there. The back button closes the screen, and the NBS start/stop hooks report when the
 * screen is visible.
 */
package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.view.AlwaysMarqueeTextView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ActivityListActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView backButton;

    private AlwaysMarqueeTextView titleView;

    private String gameId;

    /**
     * Must run after setContentView and after gameId is read, since it looks up views and copies
     * gameId into the page arguments.
     */
    public void initViews() {
        backButton = (ImageView) this.findViewById(R.id.img_back);
        titleView = (AlwaysMarqueeTextView) this.findViewById(R.id.header_title);
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        titleView.setText("活动");
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        Fragment content = SquareSubPageFragment.newInstance(1);
        // newInstance must return a fragment that already has an arguments bundle, because these
        // calls write into it directly.
        content.getArguments().putString("gameid", gameId);
        content.getArguments().putBoolean("isActivityContainer", true);
        // A page restored with a recreated screen is kept, so only a new screen adds one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_game_topic_container) == null) {
            ft.add(R.id.fragment_game_topic_container, content);
        }
        // The commit runs even when nothing was added, which gives an empty transaction.
        ft.commit();
    }

    @Override
    public void onClick(View view) {
        // Title clicks also reach this listener but fall to default and do nothing; only the back
        // button acts.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_activity);
        // The extra is read and then removed from the intent, so a recreated activity gets a null
        // gameId; its restored page keeps the id in its arguments.
        gameId = this.getIntent().getStringExtra("gameid");
        getIntent().removeExtra("gameid");
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
