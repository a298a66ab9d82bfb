/*
 * Calls come on the network's thread, not switched to main; the map is empty when the adapter
 * hands over no views or texts.
 */
package com.jh.listenser;

import com.jh.adapters.DAUFeedNativeAdapter;

import java.util.HashMap;

/**
 * What a native (feed) adapter reports; a loaded ad comes with its views and texts in a map.
 */
public interface DAUFeedNativeCoreListener {
    void onReceiveAdSuccess(DAUFeedNativeAdapter adapter, HashMap<String, Object> ad);

    void onReceiveAdFailed(DAUFeedNativeAdapter adapter, String error);

    void onShowAd(DAUFeedNativeAdapter adapter);

    void onClickAd(DAUFeedNativeAdapter adapter);
}
