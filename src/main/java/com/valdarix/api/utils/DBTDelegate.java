package com.valdarix.api.utils;

import android.view.View;

/**
 * What an own-API (house) ad view reports.
 */
public interface DBTDelegate {
    void onRecieveSuccess(View view);

    void onRecieveFailed(View view, String msg);

    void onDisplayed(View view);

    void onClosedAd(View view);

    void onClicked(View view);

    void onCompleted(View view);

    void onSpreadPrepareClosed();
}
