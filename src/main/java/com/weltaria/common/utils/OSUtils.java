/*
 * Sorts the device into a ROM family by manufacturer.
 */
package com.weltaria.common.utils;

import android.os.Build;

/**
 * The maker's system build the device runs: Huawei and Honor devices run EMUI.
 */
public class OSUtils {

    public enum ROM {
        OTHER,
        EMUI
    }

    public static ROM getRomType() {
        String maker = Build.MANUFACTURER;
        // The manufacturer is matched without regard to case.
        if ("huawei".equalsIgnoreCase(maker) || "honor".equalsIgnoreCase(maker)) {
            return ROM.EMUI;
        }
        return ROM.OTHER;
    }
}
