// Stand-in for the statistics service's activity base: it reports each visible period to
// StatService.
package com.baidu.mobstat;

import android.app.Activity;

public class StatActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
