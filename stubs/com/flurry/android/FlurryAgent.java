// Stand-in for the Flurry analytics SDK: each call writes what it records to the log under "Flurry".
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "Flurry";
    private static final Map<String, Long> sTimedEventStarts = new HashMap<String, Long>();

    /**
     * The real agent starts a session that reports to Flurry's service under this key; here the
     * key is only printed and the context is ignored.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started with key " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended");
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void logEvent(String eventName, boolean timed) {
        if (!timed) {
            logEvent(eventName);
            return;
        }
        sTimedEventStarts.put(eventName, SystemClock.elapsedRealtime());
        Log.i(TAG, "timed event " + eventName + " started");
    }

    public static void endTimedEvent(String eventName) {
        Long start = sTimedEventStarts.remove(eventName);
        if (start == null) {
            Log.i(TAG, "timed event " + eventName + " was never started");
        } else {
            Log.i(TAG, "timed event " + eventName + " ended after " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
