// Stand-in for the usage-tracking library (obfuscated name kept as the callers write it):
// page start/end reports. Records nothing.
package com.c.a;

public class c_2 {

    /** Switches automatic activity-duration tracking (callers pass false). */
    public static void d(boolean enabled) {
    }

    /** A page became visible. */
    public static void a(String pageName) {
    }

    /** A page was left. */
    public static void b(String pageName) {
    }
}
