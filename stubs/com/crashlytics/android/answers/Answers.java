package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Crashlytics Answers client: each logged event is written to the debug log and
 * nothing else; nothing leaves the device.
 */
public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    /**
     * Returns the one client; never null.
     */
    public static Answers getInstance() {
        // Unlike the real client, which fails until Fabric.with has run, this works at any time.
        return INSTANCE;
    }

    /**
     * Logs a content view.
     */
    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    /**
     * Logs a custom event.
     */
    public void logCustom(CustomEvent event) {
        log(event);
    }

    /**
     * Logs a search.
     */
    public void logSearch(SearchEvent event) {
        log(event);
    }

    /**
     * Logs a login.
     */
    public void logLogin(LoginEvent event) {
        log(event);
    }

    /**
     * Logs a sign-up.
     */
    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    private void log(AnswersEvent<?> event) {
        Log.d(TAG, String.valueOf(event));
    }
}
