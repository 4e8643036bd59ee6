package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push client. Registering for push is a no-op: no notification is
 * ever received and nothing leaves the device.
 */
public class z {

    private z() {
    }

    /**
     * Starts setting up push for the app (OneSignal.startInit); finish with {@link #a()}.
     */
    public static z a(Context context) {
        return new z();
    }

    /**
     * Finishes the set-up (init). Does nothing.
     */
    public void a() {
    }
}
