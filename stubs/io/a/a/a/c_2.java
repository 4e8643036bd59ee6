package io.a.a.a;

import android.content.Context;

/**
 * Stand-in for Fabric, which starts the crash-reporting kits. Starting is a no-op: no crash is
 * recorded and nothing leaves the device.
 */
public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    /**
     * Starts the given kits (Fabric.with). Does nothing and returns the one instance.
     */
    public static c_2 a(Context context, Object... kits) {
        return INSTANCE;
    }
}
