/*
 * Stand-in for the Mintegral SDK's banner size (com.mbridge.msdk.out.BannerSize). The type values
 * are those the tree passes as literals for the same two cases (4 for 320x50, 5 for a set size).
 * The stand-in banner fills the layout its caller gives it, so the size is not kept.
 */
package com.mbridge.msdk.out;

public class BannerSize {
    public static final int STANDARD_TYPE = 4;
    public static final int DEV_SET_TYPE = 5;

    public BannerSize(int type, int width, int height) {
    }
}
