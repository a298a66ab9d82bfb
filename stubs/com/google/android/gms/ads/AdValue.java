/*
 * Stand-in for a Google Mobile Ads paid value (com.google.android.gms.ads.AdValue). Precision
 * types as the project's comment gives them: 1 estimated, 3 precise.
 */
package com.google.android.gms.ads;

public class AdValue {
    private final int precisionType;
    private final long valueMicros;

    public AdValue(int precisionType, long valueMicros) {
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    /**
     * The SDK also defines UNKNOWN (0) and PUBLISHER_PROVIDED (2); this stub omits them.
     */
    public static final class PrecisionType {
        public static final int ESTIMATED = 1;
        public static final int PRECISE = 3;

        private PrecisionType() {
        }
    }
}
