/*
 * Stand-in for the Vungle consent call (com.vungle.mediation.VungleConsent); not the maker's code.
 * The stand-in serves no personalised ads, so consent changes nothing.
 */
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public class VungleConsent {
    public static void updateConsentStatus(Vungle.Consent consent, String consentMessageVersion) {
    }
}
