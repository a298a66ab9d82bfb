/*
 * Keeps static, process-wide auction settings. init stores the application context, whose package
 * name getConfiguration returns, and setDebugBuild decides whether BkLog.d prints. Every
 * NetworkBidder request reads the bidder URL and the per-bidder timeout from here.
 */
package com.facebook.biddingkit.bridge;

import android.content.Context;

import com.weltaria.common.net.DBTNetHost;

/**
 * Process-wide settings of the auctions: the app context, the debug flag of the log, how long
 * each bidder may take, and where the networks take bid requests.
 */
public final class BiddingKit {
    /** Stays below the smallest auction timeout a slot is given (whole seconds). */
    private static final long GLOBAL_TIMEOUT_MS = 800;
    private static Context sContext;
    private static boolean sDebugBuild;

    private BiddingKit() {
    }

    public static synchronized void init(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held for the life of the process.
        sContext = context.getApplicationContext();
    }

    public static void setDebugBuild(boolean debugBuild) {
        sDebugBuild = debugBuild;
    }

    public static boolean isDebugBuild() {
        return sDebugBuild;
    }

    public static long getGlobalTimeoutMs() {
        return GLOBAL_TIMEOUT_MS;
    }

    /** Where a network's bidding server takes bid requests: the "bidding" host of urlGroup.json. */
    public static String getBidderUrl(String network) {
        // For example, network "tapjoy" gives the bidding host followed by /bid/tapjoy.
        return DBTNetHost.getInstance().getBizHost("bidding") + "/bid/" + network;
    }

    /** The package name of the app the bidders bid for, or null before init. */
    public static String getConfiguration() {
        return sContext == null ? null : sContext.getPackageName();
    }
}
