/*
 * Stand-in for Mintegral's privacy settings (com.mbrg.adapter.custom.common.MBridgePrivacySettings):
 * the stand-in network shows the same placeholder either way, so consent is taken and not kept.
 */
package com.mbrg.adapter.custom.common;

import android.content.Context;

public class MBridgePrivacySettings {

    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
