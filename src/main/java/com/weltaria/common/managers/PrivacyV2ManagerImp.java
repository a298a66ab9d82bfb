/*
 * Serves the V2 interface with PrivacyManagerImp's dialog, stored agreement and frequency reset
 * unchanged.
 */
package com.weltaria.common.managers;

import android.app.Activity;

/**
 * The app common info flow: the same consent; its confirm page asks it again.
 */
public class PrivacyV2ManagerImp extends PrivacyManagerImp implements PrivacyV2Manager {

    @Override
    public void enterConfirmPage(Activity activity, PrivacyDelegate delegate) {
        // Once the player has agreed, showPrivacy answers 1 at once, so the confirm page shows a
        // dialog only to a player who hasn't agreed.
        showPrivacy(activity, delegate);
    }
}
