// Stand-in for the statistics service's short-named page hooks: a marks the start of a visible
// period and b its end, both handed to StatService.
package com.baidu.mobstat;

import android.content.Context;

public class d {
    public static void a(Context context) {
        StatService.onResume(context);
    }

    public static void b(Context context) {
        StatService.onPause(context);
    }
}
