/* Stand-in for a Yandex load error (com.yandex.mobile.ads.common.AdRequestError); not the maker's code. */
package com.yandex.mobile.ads.common;

public class AdRequestError {
    private final String description;

    public AdRequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
