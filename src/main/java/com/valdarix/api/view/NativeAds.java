package com.valdarix.api.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valdarix.api.utils.DBTDelegate;

/**
 * Native ad of the own ad API (house ads). The house-ad server is not part of this app, so a load
 * answers "no ad" to its delegate on the main thread and the bundle (icon, title, text) stays
 * empty.
 */
public class NativeAds {

    private DBTDelegate delegate;
    private final Bundle bundle = new Bundle();

    public NativeAds(Context context, int apiId, String appId, String adcodeId, DBTDelegate delegate) {
        this.delegate = delegate;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onRecieveFailed(null, "no house ad");
                }
            }
        });
    }

    public void show() {
    }

    public void click() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        delegate = null;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
