package com.valdarix.ad;

import android.app.Activity;

import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

/**
 * The game's banner: shows and hides it through DbtAdSdkManager and hands its events to the
 * listener.
 */
public class DbtBannerAd {

    public DbtBannerAd(DbtBannerListener listener) {
        DbtAdSdkManager.getInstance().setBannerListener(listener);
    }

    /**
     * @param position 2 top, other values bottom
     */
    public void showBanner(Activity activity, int position) {
        DbtAdSdkManager.getInstance().showBanner(position, false);
    }

    public void hideBanner(Activity activity) {
        DbtAdSdkManager.getInstance().hiddenBanner();
    }
}
