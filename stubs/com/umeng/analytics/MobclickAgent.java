package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK, which cannot be had here: it only records the events
 * it is given, in order, for this process.
 */
public class MobclickAgent {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Records one event id.
     */
    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static List<String> events() {
        // Returns the live recording list itself, which the real SDK has no accessor for.
        return events;
    }
}
