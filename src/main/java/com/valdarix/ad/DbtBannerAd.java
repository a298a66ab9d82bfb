package com.valdarix.ad;

import android.app.Activity;

import com.jh.listenser.DAUBannerListener;
import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

/**
 * The game's banner: shows and hides it through DbtAdSdkManager and hands its events to the
 * listener.
 */
public class DbtBannerAd {

    public DbtBannerAd(final DbtBannerListener listener) {
        DbtAdSdkManager.getInstance().setBannerListener(new DAUBannerListener() {
            @Override
            public void onReceiveAdSuccess() {
                listener.onReceiveAdSuccess();
            }

            @Override
            public void onReceiveAdFailed(String error) {
                listener.onReceiveAdFailed(error);
            }

            @Override
            public void onShowAd() {
                listener.onShowAd();
            }

            @Override
            public void onClickAd() {
                listener.onClickAd();
            }

            @Override
            public void onCloseAd() {
                listener.onCloseAd();
            }
        });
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
