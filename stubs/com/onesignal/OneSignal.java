package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push client. Registering for push is a no-op: no notification is
 * ever received and nothing leaves the device.
 */
public class OneSignal {

    private OneSignal() {
    }

    /**
     * Starts setting up push for the app; finish with {@link #init()}.
     */
    public static OneSignal startInit(Context context) {
        // The real SDK returns OneSignal.Builder.
        return new OneSignal();
    }

    /**
     * Finishes the set-up. Does nothing.
     */
    public void init() {
    }
}
