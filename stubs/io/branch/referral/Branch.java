package io.branch.referral;

import android.content.Context;

/**
 * Stand-in for the Branch install-attribution client. Starting it is a no-op: no link or referral
 * is tracked and nothing leaves the device.
 */
public class Branch {

    private static final Branch INSTANCE = new Branch();

    private Branch() {
    }

    /**
     * Returns the client for the app. Does nothing else.
     */
    public static Branch getAutoInstance(Context context) {
        return INSTANCE;
    }
}
