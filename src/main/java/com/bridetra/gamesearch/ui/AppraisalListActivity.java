/*
 * Hosts the appraisal list in the same way as the activity list host, but with page index 0 and
 * its own title. The intent's game id goes into a SquareSubPageFragment's arguments, the fragment
 * is added unless one exists, and the back button closes the screen.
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
public class AppraisalListActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView backButton;

	private AlwaysMarqueeTextView titleView;

	private String gameId;

	public void initViews() {
		backButton = (ImageView) this.findViewById(R.id.img_back);
		titleView = (AlwaysMarqueeTextView) this.findViewById(R.id.header_title);
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		titleView.setText("测评");
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Page index 0 is passed here, where the activity list host passes 1.
		Fragment content = SquareSubPageFragment.newInstance(0);
		content.getArguments().putString("gameid", gameId);
		content.getArguments().putBoolean("isActivityContainer", true);
		// A page restored with a recreated screen is kept, so only a new screen adds one.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_game_topic_container) == null) {
			ft.add(R.id.fragment_game_topic_container, content);
		}
		ft.commit();
	}

	@Override
	public void onClick(View view) {
		// Only the back button acts; a title click falls through to default.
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
		// Removing the extra after reading it leaves a recreated activity with a null gameId. The
		// restored page still holds the id in its own arguments, and the new fragment built with
		// null is not added.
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
