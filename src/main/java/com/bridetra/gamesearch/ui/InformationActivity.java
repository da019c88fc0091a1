/*
 * Hosts a SquareSubPageFragment for page 3 under a fixed header with a back button that finishes
 * the activity. The launching intent's gameid extra, which may be null, and an isActivityContainer
 * flag are added to the fragment's arguments. onStart and onStop report the activity's start and
 * stop to the application state monitor.
 */
package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 资讯: the square's information page (3), of one game when the "gameid" extra is set.
 */
@NBSInstrumented
public class InformationActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_activity);
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("资讯");
        Fragment content = SquareSubPageFragment.newInstance(3);
        // Relies on newInstance having set an arguments bundle; a missing gameid extra is stored
        // as null.
        content.getArguments().putString("gameid", getIntent().getStringExtra("gameid"));
        content.getArguments().putBoolean("isActivityContainer", true);
        // A page restored with a recreated screen is kept, so only a new screen adds one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_game_topic_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_game_topic_container, content).commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop, so the monitor sees each start matched by a stop.
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }
}
