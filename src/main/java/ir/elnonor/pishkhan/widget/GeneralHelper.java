/*
 * Static helpers shared across screens: dip to pixel conversion, a version number compared with a
 * skipped version kept in the JaaarPref preferences, chooser intents for URLs, a connectivity
 * check that warns the user, a counter kept in the default preferences, random names, and download
 * progress as an angle.
 */
package ir.elnonor.pishkhan.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import ir.elnonor.pishkhan.Logger;
import ir.elnonor.pishkhan.NullCursorException;
import ir.elnonor.pishkhan.R;

import java.util.Date;
import java.util.Random;

/**
 * This class contains useful methods or objects that are used in many activities or sources.
 */
public class GeneralHelper {
    public static final String HELPER_COUNT = "HelperCount";
    private static final String JAAAR_PREF = "JaaarPref";
    private static final String SKIPPED_VERSION = "SkippedVer";
    private static final int INITIAL_HELPER_COUNT = 5;

    /**
     * Scales by the screen density and truncates, e.g. 56 dip at density 2.0 gives 112 px.
     */
    public static int dipToPx(Resources res, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics());
    }

    public static String getCurrentApplicationVersionName() {
        // Keeps the first three characters, so "3.1.0" yields "3.1", which the float parser below
        // reads as 3.1.
        return "3.1.0".substring(0, 3);
    }

    /**
     * Returns 0.0 when the name cannot be parsed, after logging a warning.
     */
    public static float getCurrentApplicationVersionNameInFloat() {
        float versionNumber = 0.0f;
        try {
            versionNumber = Float.parseFloat(getCurrentApplicationVersionName());
        } catch (Exception e) {
            Logger.instance().w("Error in reading version code", e);
        }
        return versionNumber;
    }

    /**
     * A version counts as skipped when it is at or below the stored one; with nothing stored, the
     * default of 0.0 means only versions of 0.0 or less count.
     */
    public static boolean isUpdateSkipped(Context context, float version) {
        return version <= getSharedPreferences(context).getFloat(SKIPPED_VERSION, 0.0f);
    }

    public static void skipUpdate(Context context, float version) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putFloat(SKIPPED_VERSION, version);
        // commit writes synchronously, so the skip is saved before this method returns.
        editor.commit();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(JAAAR_PREF, Context.MODE_PRIVATE);
    }

    public static Intent createWebIntent(String url) {
        return createWebIntent(url, Intent.ACTION_VIEW);
    }

    /**
     * The view intent is wrapped in a chooser with a Persian title, so the user picks the app each
     * time.
     */
    public static Intent createWebIntent(String url, String action) {
        Intent intent = new Intent(action, Uri.parse(url));
        return Intent.createChooser(intent, "مشاهده ...");
    }

    /**
     * Returns true for a connected or connecting network; otherwise it shows the no-connection
     * toast itself before returning false, so callers need not warn again.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        WidgetHelper.showToast(context, R.string.noInternetConnection);
        return false;
    }

    private static void setHelperValue(Context context, int value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(HELPER_COUNT, value);
        editor.commit();
    }

    /**
     * Reads through getHelperValue, so the first call starts from the initial 5; e.g. adding -1 on
     * a fresh install stores 4. Uses the default preferences, not JaaarPref.
     */
    public static void addHelperValue(Context context, int value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        int count = getHelperValue(context);
        int newCount = count + value;
        editor.putInt(HELPER_COUNT, newCount);
        editor.commit();
    }

    public static int getHelperValue(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing or negative value is replaced by the initial count of 5, which is also stored.
        int helperCount = sharedPref.getInt(HELPER_COUNT, -1);
        if (helperCount < 0) {
            setHelperValue(context, INITIAL_HELPER_COUNT);
            helperCount = INITIAL_HELPER_COUNT;
        }
        return helperCount;
    }

    /**
     * Replaces every hyphen with a slash and leaves all other characters as they are.
     */
    public static String filterDate(String date) {
        return date.replace("-", "/");
    }

    /**
     * Joins the second half of a random int's digits with the second half of the current
     * milliseconds; e.g. -123456 keeps "3456", and a 13-digit time keeps its last 7 digits.
     */
    public static String getRandomName() {
        Random random = new Random();
        int randomInt = random.nextInt();
        Date d = new Date();
        String currentTime = String.valueOf(d.getTime());
        String firstPart = String.valueOf(randomInt);
        firstPart = firstPart.substring(firstPart.length() / 2);
        currentTime = currentTime.substring(currentTime.length() / 2);
        return firstPart + currentTime;
    }

    /**
     * Throws NullCursorException when the query gives no cursor; the finally block closes the
     * cursor even if reading a column fails.
     */
    public static int calculateDownloadDegree(final Context context, final DownloadManager downloadManager, final DownloadManager.Query query) throws NullCursorException {
        // Both values start at 1, so when there is no row the result is 360; a total not yet known
        // (-1) or 0 gives 0.
        long downloaded = 1;
        long total = 1;
        Cursor cursor = downloadManager.query(query);
        if (cursor == null) {
            throw new NullCursorException(context);
        } else {
            try {
                if (cursor.moveToFirst()) {
                    downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
            } finally {
                cursor.close();
            }
            // Maps progress onto 0 to 360 degrees, e.g. 250 of 1000 bytes gives 90. The bytes are
            // read as long, so large files do not overflow.
            return total > 0 ? (int) (360 * downloaded / total) : 0;
        }
    }
}
