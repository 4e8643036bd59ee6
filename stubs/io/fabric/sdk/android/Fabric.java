package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which starts the crash-reporting kits. Starting is a no-op: no crash is
 * recorded and nothing leaves the device.
 */
public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    /**
     * Starts the given kits. Does nothing and returns the one instance.
     */
    public static Fabric with(Context context, Object... kits) {
        return INSTANCE;
    }
}
