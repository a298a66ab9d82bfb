/*
 * Stand-in for myTarget's privacy settings (com.my.target.common.MyTargetPrivacy); not the maker's
 * code. The stand-in serves no personalised ads, so these settings change nothing.
 */
package com.my.target.common;

public class MyTargetPrivacy {
    public static void setUserConsent(boolean consent) {
    }

    public static void setUserAgeRestricted(boolean restricted) {
    }
}
