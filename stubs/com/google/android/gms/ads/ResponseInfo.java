/*
 * Stand-in for Google Mobile Ads' response info (com.google.android.gms.ads.ResponseInfo): every
 * stand-in ad is served by AdMob itself, so the adapter is AdMob's.
 */
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return AdMobAdapter.class.getName();
    }
}
