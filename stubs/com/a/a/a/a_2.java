package com.a.a.a;

import android.util.Log;

/**
 * Stand-in for the Crashlytics Answers client: each logged event is written to the debug log and
 * nothing else; nothing leaves the device.
 */
public class a_2 {

    private static final String TAG = "Answers";
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    /**
     * Returns the one client (getInstance); never null.
     */
    public static a_2 c() {
        return INSTANCE;
    }

    /**
     * Logs a content view (logContentView).
     */
    public void a(k event) {
        log(event);
    }

    /**
     * Logs a custom event (logCustom).
     */
    public void a(l event) {
        log(event);
    }

    /**
     * Logs a search (logSearch).
     */
    public void a(y event) {
        log(event);
    }

    /**
     * Logs a login (logLogin).
     */
    public void a(s event) {
        log(event);
    }

    /**
     * Logs a sign-up (logSignUp).
     */
    public void a(ai event) {
        log(event);
    }

    private void log(AnswersEvent<?> event) {
        Log.d(TAG, String.valueOf(event));
    }
}
