/* Stand-in for Google Mobile Ads' ad request (com.google.android.gms.ads.AdRequest): the stand-in serves every request alike. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Extras are dropped here, unlike the SDK, which passes them on.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
