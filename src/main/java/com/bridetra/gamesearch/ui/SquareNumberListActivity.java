/*
 * Shows a single SquareSubPageFragment, page index 2, in a container under a back button and a
 * fixed marquee title. The game id from the launching intent is passed into that page's arguments
 * together with an isActivityContainer flag. onStart and onStop report activity start and stop to
 * NBSApplicationStateMonitor.
 */
package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.view.AlwaysMarqueeTextView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SquareNumberListActivity extends FragmentActivity implements View.OnClickListener {

   

    private ImageView backButton;
  
    private AlwaysMarqueeTextView titleView;
  
    private String gameId;      // 游戏id

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_activity);
        // The game id is read into a field and then removed from the intent, so later reads of the
        // intent no longer see it.
        gameId = getIntent().getStringExtra("gameid");
        getIntent().removeExtra("gameid");
        initViews();
    }

    

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.img_back);
        titleView = (AlwaysMarqueeTextView) findViewById(R.id.header_title);
       
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
      
        titleView.setText("礼包");

        FragmentManager fragmentMgr = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        // getArguments is used directly, so newInstance must have set an arguments bundle for
        // these extra values.
        Fragment giftFragment = SquareSubPageFragment.newInstance(2);
        giftFragment.getArguments().putString("gameid", gameId);
        giftFragment.getArguments().putBoolean("isActivityContainer", true);
        // A page restored with a recreated screen is kept, so only a new screen adds one.
        if (fragmentMgr.findFragmentById(R.id.fragment_game_topic_container) == null) {
            transaction.add(R.id.fragment_game_topic_container, giftFragment);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the back image is handled; any other click is ignored.
            case R.id.img_back:
                finish();
                break;

        }
    }
    @Override
    protected void onStart() {
      super.onStart();
      // Each start is reported to the monitor, paired with the stop report in onStop.
      NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
      super.onStop();
      NBSApplicationStateMonitor.getInstance().activityStopped();
     }
}
