/* Stand-in for the Yandex init callback (com.yandex.mobile.ads.common.InitializationListener); not the maker's code. */
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
