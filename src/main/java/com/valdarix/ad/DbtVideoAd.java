package com.valdarix.ad;

import android.app.Activity;
import android.content.Intent;

import com.valdarix.ad.listener.DbtVideoListener;
import com.valdarix.ad.manager.DbtAdSdkManager;

/**
 * The game's rewarded video: readiness and show go through DbtAdSdkManager, its events to the
 * listener.
 */
public class DbtVideoAd {

    public DbtVideoAd(DbtVideoListener listener) {
        DbtAdSdkManager.getInstance().setVideoListener(listener);
    }

    public void showVideo(Activity activity, int type) {
        DbtAdSdkManager.getInstance().showVideo(activity, type);
    }

    public boolean isVideoReady() {
        return DbtAdSdkManager.getInstance().isVideoReady(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DbtAdSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
