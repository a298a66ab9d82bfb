/*
 * Stand-in for the Amazon (DTB) SDK's DTBAdNetwork.
 */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
