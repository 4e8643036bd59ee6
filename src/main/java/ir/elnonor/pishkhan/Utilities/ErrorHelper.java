package ir.elnonor.pishkhan.Utilities;

import android.content.Context;

import ir.elnonor.pishkhan.R;

/**
 * A little helper class Used to determine reason of errors in lower level classes.
 *
 */
public class ErrorHelper {

	//Login error mode
	public final static int ERROR_NOT_FILLED = 0x00;
	public final static int ERROR_EMAIL_WRONG = 0x01;
	public final static int ERROR_PASS_NOT_EQUAL = 0x02;
	public final static int ERROR_PASS_LENGTH = 0x03;
	/**
	 * CHANGE_PASS_SUCCESS is a success code kept in the same numbering as the error codes.
	 */
	public final static int CHANGE_PASS_SUCCESS = 0x04;
	public final static int ERROR_CHANGE_PASS_FAILED = 0x05;

	public final static int ERROR_USER_NOT_EXIST = 0x64;

	//Network error mode
	public final static int ERROR_LOG_OUT_FAILED = 0x05;

	/**
	 * Converts Error Code to string
	 */
	public static String localizePishkhanError(Context c, int errorCode) {
		// Any code other than 400, 403, 404 or 500 returns an empty string, never null.
		String errorMsg = "";
		switch (errorCode) {
			case 400:
				errorMsg = c.getString(R.string.app_invalidDate);
				break;
			case 403:
				errorMsg = c.getString(R.string.app_invalidApiKey);
				break;
			case 404:
				errorMsg = c.getString(R.string.app_forwardingDate);
				break;
			case 500:
				errorMsg = c.getString(R.string.app_serverError);
				break;
		}
		return errorMsg;
	}
}
