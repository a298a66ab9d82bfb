/*
 * Stand-in for Tapjoy's privacy settings (com.tapjoy.TJPrivacyPolicy); not the maker's code. The
 * stand-in serves no personalised ads, so these settings change nothing.
 */
package com.tapjoy;

public class TJPrivacyPolicy {
    public void setUserConsent(String consent) {
    }

    public void setBelowConsentAge(boolean below) {
    }
}
