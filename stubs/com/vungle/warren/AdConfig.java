/* Stand-in for the Vungle SDK's play settings (com.vungle.warren.AdConfig); not the maker's code. */
package com.vungle.warren;

public class AdConfig {
    public enum AdSize { BANNER }

    public void setMuted(boolean muted) {
        // The placeholder makes no sound.
    }
}
