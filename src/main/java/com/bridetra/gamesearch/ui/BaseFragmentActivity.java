/*
 * Base for fragment screens that reports each screen to two monitors: StatService page timing on
 * pause and resume, and the NBS application state monitor on start and stop. Subclasses that
 * override these methods must call super to keep each pair intact.
 */
package com.bridetra.gamesearch.ui;

import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BaseFragmentActivity extends FragmentActivity {
	
    /**
     * Paired stat calls: StatService.onPause and StatService.onResume must both run for each visible period.
     */
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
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
