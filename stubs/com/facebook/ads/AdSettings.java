/* Stand-in for Meta Audience Network's settings (com.facebook.ads.AdSettings): the stand-in serves alike in debug builds. */
package com.facebook.ads;

public class AdSettings {
    public static void setDebugBuild(boolean debugBuild) {
    }
}
