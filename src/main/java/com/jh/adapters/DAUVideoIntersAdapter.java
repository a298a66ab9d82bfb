/*
 * Adds no behaviour: the interstitial base's limits, counts, state and close handling apply
 * unchanged, and a controller sees it as a DAUInterstitialAdapter.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

/**
 * Base for full-screen video ads that fill an interstitial slot; they run as interstitials.
 */
public abstract class DAUVideoIntersAdapter extends DAUInterstitialAdapter {

    public DAUVideoIntersAdapter(Context context, DAUInterstitialConfig config,
                                 DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener listener) {
        super(context, config, platConfig, listener);
    }
}
