/* Stand-in for a mediation adapter's init state (com.google.android.gms.ads.initialization.AdapterStatus). */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
