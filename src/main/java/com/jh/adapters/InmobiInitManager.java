/*
 * Process-wide singleton that starts the InMobi SDK with a GDPR consent object. initPlatforSDK
 * makes sure initInmobiSDK runs on the main thread. initInmobiSDK fills in consent for EEA users
 * from the personal-ads choice and then calls InMobiSdk.init with the base class's FIRSTID. The
 * result is reported through the base class's OnInitSuccess or OnInitFaile. setConsetObject can
 * replace the consent object before initialisation.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.jh.utils.AdsCommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inmobi广告初始化管理器
 */
public class InmobiInitManager extends AppBaseInitManager {
    /**
     * Created on the first getInstance() call and reused for the rest of the process.
     */
    static InmobiInitManager instance;

    /**
     * Sent to the SDK as is; outside the EEA it stays empty unless setConsetObject has replaced
     * it.
     */
    private JSONObject consentObject;

    private InmobiInitManager() {
        consentObject = new JSONObject();
        TAG = "InmobiInitManager ";
    }

    public static InmobiInitManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock keeps threads that race on the first call from
            // building two instances.
            synchronized (InmobiInitManager.class) {
                if (instance == null)
                    instance = new InmobiInitManager();
            }
        }
        return instance;
    }

    /**
     * The EEA keys are later written into whatever object is set here, so it only affects an
     * initialisation that runs afterwards.
     */
    public void setConsetObject(JSONObject obj) {
        consentObject = obj;
    }


    @Override
    public void updatePrivacyStates() {
    }

    @Override
    public void initPlatforSDK(final Context ctx) {
        // When called off the main thread, the work is posted to the main looper instead of
        // running inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initInmobiSDK(ctx);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initInmobiSDK(ctx);
                }
            });
        }
    }

    private void initInmobiSDK(Context ctx) {
        boolean isEea = AdsCommonHelper.getInstance().isLocationEea(ctx);
        boolean isAllowPersonalAds = AdsCommonHelper.getInstance().isAllowPersonalAds(ctx);
        // Outside the EEA no consent keys are added.
        if (isEea) {
            try {
                // gdpr_consent_available mirrors the personal-ads choice, and gdpr "1" marks the
                // user as covered by GDPR.
                if (isAllowPersonalAds) {
                    consentObject.put("gdpr_consent_available", true);
                } else {
                    consentObject.put("gdpr_consent_available", false);
                }
                consentObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        InMobiSdk.init(ctx, FIRSTID, consentObject, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error == null) {
                    OnInitSuccess("");
                } else {
                    // The message is stored before the failure callback, so the base class can
                    // read it there.
                    initErrorMsg = error.getMessage();
                    OnInitFaile(error);
                }
            }
        });
    }

    public void setChildDirected(boolean isChildDirected) {
        // Forwards the flag straight to the SDK whether or not initialisation has run.
        InMobiSdk.setIsAgeRestricted(isChildDirected);
    }

}
