/*
 * A splash-ad placeholder in which every method only writes a debug log line. It keeps no state
 * and never calls the listener, so no splash callback fires.
 */
package com.valdarix.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.valdarix.ad.listener.DbtSplashListener;
import com.jh.utils.DAULogger;

public class DbtSplashAd {

    public DbtSplashAd(){}

    public DbtSplashAd(Context context, ViewGroup viewGroup, DbtSplashListener listener) {
        DAULogger.LogD("不实现 DbtSplashAd");

    }

    public void destroy(Activity activity) {
        DAULogger.LogD("不实现 destroy");

    }

    public void StarActResume() {
        DAULogger.LogD("不实现 StarActResume");

    }

    public void StarActPause() {

        DAULogger.LogD("不实现 StarActPause");
    }
}
