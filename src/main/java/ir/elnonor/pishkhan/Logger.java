package ir.elnonor.pishkhan;

import android.util.Log;

/**
 * The application's logger: a thin wrapper over {@link Log} with one tag.
 */
public class Logger {
    private static final String TAG = "Pishkhan";
    /**
     * One shared instance, and every message goes out under the tag Pishkhan.
     */
    private static final Logger instance = new Logger();

    public static Logger instance() {
        return instance;
    }

    public void i(String message) {
        Log.i(TAG, message);
    }

    public void e(String message) {
        Log.e(TAG, message);
    }

    public void w(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
