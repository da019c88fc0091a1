// Stand-in for the statistics service: page visits and named events are kept in memory and
// nothing is sent anywhere.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {
    private static final List<String> events = new ArrayList<String>();

    public static void onResume(Context context) {
        record("page_start", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("page_end", context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId, label);
    }

    private static synchronized void record(String eventId, String label) {
        events.add(label == null ? eventId : eventId + ":" + label);
    }
}
