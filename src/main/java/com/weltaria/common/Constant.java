/*
 * Holds mutable static switches read across the process: the host app kind, SDK by default, and
 * the debug log flag.
 */
package com.weltaria.common;

/**
 * Process-wide switches: the host app kind (the one UserAppHelper.getAppType reads) and the debug
 * log switch.
 */
public class Constant {
    public static AppType sAppType = AppType.SDK;

    /** Set by the game to print every debug log in a release build. */
    public static boolean DEBUGMODE = false;
}
