/*
 * Stand-in for myTarget's privacy settings (com.my.target.common.MyTargetPrivacy): keeps the
 * consent and age flags the app hands over; the stand-in serves no ads of its own.
 */
package com.my.target.common;

public class MyTargetPrivacy {
    private static boolean userConsent;
    private static boolean userAgeRestricted;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setUserAgeRestricted(boolean restricted) {
        userAgeRestricted = restricted;
    }
}
