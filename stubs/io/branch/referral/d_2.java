package io.branch.referral;

import android.content.Context;

/**
 * Stand-in for the Branch install-attribution client. Starting it is a no-op: no link or referral
 * is tracked and nothing leaves the device.
 */
public class d_2 {

    private static final d_2 INSTANCE = new d_2();

    private d_2() {
    }

    /**
     * Returns the client for the app (Branch.getAutoInstance). Does nothing else.
     */
    public static d_2 a(Context context) {
        return INSTANCE;
    }
}
