/*
 * Keeps one price per slot type in a SparseArray guarded by the instance lock; putPriceValues
 * overwrites, so only the most recent price per type survives.
 */
package com.google.ads;

import android.util.SparseArray;

import com.jh.utils.DAULogger;

/**
 * Prices of ads that AdMob mediation served from another network. The paid event names only the
 * slot type (0 banner, 1 interstitial, 4 video), not the network, so the latest price is kept per
 * slot type for that network's own report.
 */
public class ReportManager {
    private static ReportManager instance;
    private final SparseArray<String> prices = new SparseArray<>();

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public synchronized void putPriceValues(int adzType, String price) {
        DAULogger.LogDByDebug("ReportManager putPriceValues adzType : " + adzType + " price : " + price);
        // A second call for the same type replaces the first: 1 → "0.3" then 1 → "0.5" leaves only
        // "0.5".
        prices.put(adzType, price);
    }
}
