/*
 * Static access to the app's default SharedPreferences for the signed-in user's profile, login
 * flag and API key. setProfile stores the login response fields, updateProfile and setCredit
 * overwrite parts of them, and logout blanks them and clears the login flag; each getter reads one
 * key back with an empty-string default, or false for the login flag. Each writer opens its own
 * editor and calls commit, so its values are on storage when it returns.
 */
package ir.elnonor.pishkhan.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ir.elnonor.pishkhan.Networking.Responses.LoginResponse;
import ir.elnonor.pishkhan.widget.GeneralHelper;

public class Profile {
    /**
     * Key names used in the preferences file; renaming one leaves values saved under the old name
     * unreadable by the getters.
     */
    public static final String TOKEN = "TOKEN";
    public static final String FIRST_NAME = "FIRST_NAME";
    public static final String SURNAME = "SURNAME";
    public static final String EMAIL = "EMAIL";
    public static final String YEAR = "YEAR";
    public static final String MONTH = "MONTH";
    public static final String DAY = "DAY";
    public static final String PASSWORD = "PASSWORD";
    public static final String GENDER = "GENDER";
    public static final String API_KEY = "API_KEY";
    public static final String API_KEY_VERSION = "API_KEY_VER";
    public static final String CREDIT = "CREDIT";
    public static final String IS_LOGIN = "IS_LOGIN";


    private static String firstName;

    /**
     * Expects a non-null loginDataResponse with a non-null user_data, since each field is read
     * from them directly; a null context makes the call a no-op. It does not set the login flag,
     * which takes a separate setIsLogin call.
     */
    public static void setProfile(Context context, LoginResponse loginDataResponse, String password) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(TOKEN, loginDataResponse.identifier_token);
            editor.putString(FIRST_NAME, loginDataResponse.user_data.first_name);
            editor.putString(SURNAME, loginDataResponse.user_data.surname);
            editor.putString(EMAIL, loginDataResponse.user_data.email);
            // The password is not kept on the device; one stored by an earlier version is dropped.
            editor.remove(PASSWORD);
            editor.putString(YEAR, loginDataResponse.user_data.dob_year);
            editor.putString(MONTH, loginDataResponse.user_data.dob_month);
            editor.putString(DAY, loginDataResponse.user_data.dob_day);
            editor.putString(GENDER, loginDataResponse.user_data.gender);
            editor.putString(CREDIT, loginDataResponse.user_data.credit);
            // commit writes synchronously, so a getter called right after this sees the new
            // profile.
            editor.commit();
        }
    }

    /**
     * Overwrites only the first name, surname and credit; every other stored field keeps its
     * value.
     */
    public static void updateProfile(Context context, String newFirstName, String newSurname, String newCredit) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(FIRST_NAME, newFirstName);
            editor.putString(SURNAME, newSurname);
            editor.putString(CREDIT, newCredit);
            editor.commit();
        }
    }

    /**
     * Expects a non-null context, as there is no guard here. Fields are overwritten with empty
     * strings rather than removed, which the getters' empty-string defaults make look the same as
     * never set. The API key and its version are not touched and survive logout.
     */
    public static void logout(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TOKEN, "");
        editor.putString(FIRST_NAME, "");
        editor.putString(SURNAME, "");
        editor.putString(EMAIL, "");
        editor.putString(PASSWORD, "");
        editor.putString(YEAR, "");
        editor.putString(MONTH, "");
        editor.putString(DAY, "");
        editor.putString(GENDER, "");
        editor.putString(CREDIT, "");
        editor.commit();

        // The login flag is cleared in a second commit, after the profile fields.
        setIsLogin(context, false);
    }

    public static String getToken(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string means no token is stored, whether it was never set or was cleared by
        // logout.
        return sharedPreferences.getString(TOKEN, "");
    }

    public static String getFirstName(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(FIRST_NAME, "");
    }

    public static String getSurname(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(SURNAME, "");
    }

    public static String getEmail(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(EMAIL, "");
    }

    public static String getYear(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(YEAR, "");
    }

    public static String getMonth(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(MONTH, "");
    }

    public static String getDay(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(DAY, "");
    }

    public static String getPassword(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Gives "" both after setProfile removes the key and after logout stores an empty string.
        return sharedPreferences.getString(PASSWORD, "");
    }

    public static String getCredit(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(CREDIT, "");
    }

    public static void setCredit(Context context, String newCredit) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(CREDIT, newCredit);
            editor.commit();
        }
    }

    /**
     * Stores the app version name from GeneralHelper alongside the key in the same commit, so the
     * two entries are written together.
     */
    public static void setApiKey(Context context, String apiKey) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(API_KEY, apiKey);
            editor.putString(API_KEY_VERSION, GeneralHelper.getCurrentApplicationVersionName());
            editor.commit();
        }
    }

    public static String getApiKey(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(API_KEY, "");
    }

    /**
     * Returns "" when setApiKey has never run.
     */
    public static String getApiKeyVersion(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(API_KEY_VERSION, "");
    }

    public static void setIsLogin(Context context, Boolean isLogin) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Auto-unboxes the Boolean, so a null isLogin throws a NullPointerException here.
            editor.putBoolean(IS_LOGIN, isLogin);
            editor.commit();
        }
    }

    public static boolean isLogin(Context context) {
        // Defaults to false, so a fresh install reads as logged out.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_LOGIN, false);
    }
}
