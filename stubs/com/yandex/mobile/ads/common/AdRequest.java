/* Stand-in for a Yandex ad request (com.yandex.mobile.ads.common.AdRequest); not the maker's code. */
package com.yandex.mobile.ads.common;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
