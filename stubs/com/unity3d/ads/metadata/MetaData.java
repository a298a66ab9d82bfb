/*
 * Stand-in for the Unity Ads metadata (com.unity3d.ads.metadata.MetaData): the stand-in network
 * shows the same placeholder whatever is set, so nothing is kept.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {

    public MetaData(Context context) {
    }

    public void set(String key, boolean value) {
    }

    public void commit() {
    }
}
