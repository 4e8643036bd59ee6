package ir.elnonor.pishkhan.Utilities;

import android.content.res.Resources;

public class AndroidUtilities {

    /**
     * @return the given density-independent size in pixels of this display
     */
    public static int dp(float value) {
        // Rounded up. With density 1.5, dp(3) is 4.5 and gives 5. The size uses the system display
        // metrics, not a window's context.
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }
}
