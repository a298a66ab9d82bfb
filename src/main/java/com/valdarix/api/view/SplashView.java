package com.valdarix.api.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.valdarix.api.utils.DBTDelegate;

/**
 * Splash view of the own ad API (house ads). The house-ad server is not part of this app, so a
 * load answers "no ad" to its delegate on the main thread.
 */
public class SplashView extends FrameLayout {

    private DBTDelegate delegate;

    public SplashView(Context context, int apiId, String appId, String pid, DBTDelegate delegate) {
        super(context);
        this.delegate = delegate;
    }

    public void setRotate(boolean rotate) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onRecieveFailed(SplashView.this, "no house ad");
                }
            }
        });
    }

    public void onDestroy() {
        delegate = null;
    }
}
