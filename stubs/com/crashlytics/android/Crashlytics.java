package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit: an object handed to Fabric at start-up. It reports nothing.
 */
public class Crashlytics {

    public Crashlytics() {
    }
}
