/*
 * A singleton that starts the myTarget SDK with consent and age settings; MytargetBannerAdapter
 * uses it through isInit and initSDK from AppBaseInitManager. initPlatforSDK sets consent before
 * starting the SDK and reports success right afterwards.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.utils.AdsCommonHelper;
import com.my.target.common.MyTargetManager;
import com.my.target.common.MyTargetPrivacy;

public class MytargetInitManager extends AppBaseInitManager {
    static MytargetInitManager instance;

    /**
     * Creates the instance lazily on the first call, checking again inside a lock on the class.
     */
    public static MytargetInitManager getInstance() {
        if (instance == null) {
            synchronized (MytargetInitManager.class) {
                if (instance == null) {

                    instance = new MytargetInitManager();
                }
            }
        }
        return instance;
    }

    private MytargetInitManager() {
        TAG = "MytargetInitManager ";
    }

    @Override
    public void initPlatforSDK(Context context) {

        boolean isLocationEea = AdsCommonHelper.getInstance().isLocationEea(context);
        boolean isAllowPersonalAds = AdsCommonHelper.getInstance().isAllowPersonalAds(context);
        // Consent is set only for users in the EEA, and it is true when personalized ads are
        // allowed; elsewhere it is left untouched.
        if (isLocationEea){
            if (isAllowPersonalAds){
                MyTargetPrivacy.setUserConsent(true);
            }else {
                MyTargetPrivacy.setUserConsent(false);
            }
        }
        MyTargetManager.initSdk(context);
        // Success is reported as soon as initSdk returns, without waiting for any SDK callback.
        OnInitSuccess("");

    }

    //此方法适用于孩童房，true表示孩童房   false 表示非儿童房
    public void setChildDirected(boolean isChildDirected){

        // Passing true marks the user as age-restricted, for child-directed apps.
        MyTargetPrivacy.setUserAgeRestricted(isChildDirected);
    }

    @Override
    public void updatePrivacyStates() {

    }
}
