/*
 * Stand-in for AppLovin's SDK configuration (com.applovin.sdk.AppLovinSdkConfiguration): the
 * stand-in does not know where the user is, so the consent dialog state is UNKNOWN.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.UNKNOWN;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{stand-in, consentDialogState=UNKNOWN}";
    }
}
