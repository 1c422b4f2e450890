/*
 * Writes each event name at info level to the platform log under the tag EventLog; the context
 * argument goes unused.
 */
package lib.core.util;

import android.content.Context;
import android.util.Log;

/**
 * 事件打点，写入 android.util.Log。
 */
public class EventLog {

    private static final String TAG = "EventLog";

    public static void log(Context context, String event) {
        Log.i(TAG, event);
    }
}
