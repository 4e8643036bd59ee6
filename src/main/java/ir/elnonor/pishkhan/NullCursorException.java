package ir.elnonor.pishkhan;

import android.content.Context;

/**
 * Thrown when the download manager gives no cursor for a query.
 */
public class NullCursorException extends Exception {

    /**
     * The message is the localized download-state-unknown text, so it can be shown to the user as
     * it is.
     */
    public NullCursorException(Context context) {
        super(context.getString(R.string.app_downloadStateUnknown));
    }
}
