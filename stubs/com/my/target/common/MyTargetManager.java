/*
 * Stand-in for the myTarget SDK's start-up (com.my.target.common.MyTargetManager), written from the
 * project's callers; not the maker's code. The stand-in needs no set-up, so it is ready at once.
 */
package com.my.target.common;

import android.content.Context;

public class MyTargetManager {
    /**
     * Does nothing here; myTarget's initSdk starts the SDK.
     */
    public static void initSdk(Context context) {
    }
}
