/*
 * Stand-in for the Amazon (DTB) SDK's MRAIDPolicy.
 */
package com.amazon.device.ads;

/**
 * Only CUSTOM exists here; the Amazon SDK's enum has further policies.
 */
public enum MRAIDPolicy {
    CUSTOM
}
