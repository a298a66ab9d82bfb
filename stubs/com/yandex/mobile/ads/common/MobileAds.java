/*
 * Stand-in for the Yandex Mobile Ads SDK's start-up (com.yandex.mobile.ads.common.MobileAds),
 * written from the project's callers; not the maker's code. It is ready at once and says so a
 * moment later.
 */
package com.yandex.mobile.ads.common;

import android.content.Context;

import standin.ads.StandInAds;

public class MobileAds {
    public static void initialize(Context context, InitializationListener listener) {
        StandInAds.later(listener::onInitializationCompleted);
    }
}
