package com.a.a;

/**
 * Stand-in for the Crashlytics kit: an object handed to Fabric at start-up. It reports nothing.
 */
public class a_2 {

    public a_2() {
    }
}
