/*
 * Describes three ad formats by their portrait size, an instl flag, a rewarded label and up to two
 * format labels. The width and height getters swap the stored pair when asked for landscape.
 */
package com.facebook.biddingkit.gen;

/**
 * 这里应该设计与服务端对接的广告大小，其关系为横竖屏的组合
 */
public enum VungleAdFormat {
    INTERSTITIAL(320, 480,1,"","banner","video"),// 全
    BANNER(320, 50,0,"","banner"),
    REWARDED_VIDEO(1080, 1920,0,"rewarded","banner","video");;
    private final int mWidth;
    private final int mHeight;
    private final int mInstl;
    private final String mRewarded;
    private final String mFirstFormatLabel;
    private final String mSecondFormatLabel;

    VungleAdFormat(int width, int height, int instl, String rewarded, String firstFormatLabel, String secondFormatLabel) {
        this.mWidth = width;
        this.mHeight = height;
        this.mInstl = instl;
        this.mRewarded = rewarded;
        this.mFirstFormatLabel = firstFormatLabel;
        this.mSecondFormatLabel = secondFormatLabel;
    }

    /**
     * Formats given only one label get "" as their second label, as BANNER does.
     */
    VungleAdFormat(int width, int height, int instl, String rewarded, String firstFormatLabel) {
        this(width, height, instl, rewarded, firstFormatLabel, "");
    }

    /**
     * 根据横竖屏获取正确的高
     */
    public int getHeight(boolean isLandscape) {
        // Upright returns the stored height and landscape returns the stored width, so BANNER's
        // height is 50 upright and 320 in landscape.
        return isLandscape ? this.mWidth : this.mHeight;
    }

    /**
     * 根据横竖屏获取正确的宽
     */
    public int getWidth(boolean isLandscape) {
        // Mirrors getHeight: BANNER is 320 wide upright and 50 wide in landscape, and
        // REWARDED_VIDEO is 1080 upright and 1920 in landscape.
        return isLandscape ? this.mHeight : this.mWidth;
    }

    public int getInstl() {
        return mInstl;
    }

    public String getRewarded() {
        return mRewarded;
    }

    public String getFormatLabel() {
        return mFirstFormatLabel;
    }

    public String getSecondFormatLabelLabel() {
        return mSecondFormatLabel;
    }

}
