/* Stand-in for the ironSource SDK's integration check (com.ironsource.mediationsdk.integration.IntegrationHelper): the stand-in has nothing to check. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {

    /**
     * Empty here, unlike ironSource's, which logs the state of the app's integration.
     */
    public static void validateIntegration(Activity activity) {
    }
}
