package com.bridetra.gamesearch.ui;

import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.d;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BaseFragmentActivity extends FragmentActivity {
	
    /**
     * Paired stat calls: d.b on pause and d.a on resume must both run for each visible period.
     */
    protected void onPause() {
        super.onPause();
        d.b(this);
    }

    protected void onResume() {
        super.onResume();
        d.a(this);
    }
    
    /**
     * Every started call must be matched by activityStopped in onStop, or the monitor's count of
     * running activities drifts.
     */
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
