// Stand-in for the Google Breakpad native crash reporter: no native code runs here.
package com.pelverel.googlebreakpad;

public class GoogleBreakpad {

    /** Whether native crashes are captured as minidumps. */
    public static boolean enable = true;

    /** A native crash ends the process; here that is an Error thrown on the caller's thread. */
    public static void testCrash() {
        throw new Error("native crash: SIGSEGV in GoogleBreakpad.testCrash"
                + (enable ? " (minidump captured)" : " (Breakpad disabled)"));
    }
}
