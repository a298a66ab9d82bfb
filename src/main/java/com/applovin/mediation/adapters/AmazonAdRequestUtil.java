package com.applovin.mediation.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.jh.config.DAUAdmobChildConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.Map;

public class AmazonAdRequestUtil {
    private static final String TAG = "AmazonAdRequestUtil  ";
    private static AmazonAdRequestUtil instance = null;

    private boolean isAmazonInit;

    private Context mContext;
    String amazonAppid = "";
    String amazonBannerSlotId = "";
    String amazonInterSlotId = "";
    String amazonInter2SlotId = "";

    String amazonBannerIdVal = "";
    String amazonInterIdVal = "";
    String amazonInter2IdVal = "";

    /**
     * The context is held for the life of the process, so passing an application context keeps an
     * activity from being retained.
     */
    private AmazonAdRequestUtil(Context ct) {
        mContext = ct;
    }

    /**
     * This is lazy double-checked creation. The instance field is not volatile, and only the
     * context from the first call is ever kept.
     */
    public static AmazonAdRequestUtil getInstance(Context contxt) {
        if (instance == null) {
            synchronized (AmazonAdRequestUtil.class) {
                if (instance == null) {
                    instance = new AmazonAdRequestUtil(contxt);
                }
            }
        }
        return instance;
    }

    private void initAmazonSDK(String appid) {
        log(" 初始化Amazon广告SDK ");
        // The flag is checked and set without locking, so two threads calling at the same time can
        // both register. Once set, it is never cleared.
        if (isAmazonInit) {
            return;
        }
        isAmazonInit = true;
        AdRegistration.getInstance(appid, mContext);
        // The network info must name MAX so the Amazon bids are returned in the form the MAX
        // adapter reads from the local extra parameters.
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    public boolean hasAmazonBanner(DAUBannerConfig dauBannerConfig) {
        amazonBannerIdVal = "";
        for (Map.Entry<String, DAUAdmobChildConfig> entry : DAUAdzManager.getInstance().admobChildConfigs.entrySet()) {
            DAUAdmobChildConfig dauAdmobChildConfig = entry.getValue();
            // A platform id matches either as exactly 820 or as any four-digit 820xx value, for
            // example 82001 / 100 == 820. The first match in map iteration order wins, and that
            // order depends on the map type.
            if ((dauAdmobChildConfig.platformId == 820 || dauAdmobChildConfig.platformId / 100 == 820) && dauAdmobChildConfig.adzId.equals(dauBannerConfig.adzId)) { // 是Amazon
                amazonBannerIdVal = dauAdmobChildConfig.virId;
                break;
            }
        }
        log(" loadBanner amazonBannerIdVal " + amazonBannerIdVal);
        if (!TextUtils.isEmpty(amazonBannerIdVal)) {
            return true;
        }
        return false;
    }

    public void passAmazonExtraParameterIntoBanner(final MaxAdView bannerAdView) {
        // virId is expected as "appId,slotId"; only the first two comma parts are used. Without a
        // comma, the app id and slot id keep whatever values earlier calls left, which may still
        // be empty.
        if (amazonBannerIdVal.contains(",")) {
            String[] spl = amazonBannerIdVal.split(",");
            amazonAppid = spl[0];
            amazonBannerSlotId = spl[1];
        }

        // The app id is shared by banner and both interstitial slots, and the last parsed config
        // overwrites it. Only the first call actually registers the SDK, so later app ids have no
        // effect.
        initAmazonSDK(amazonAppid);


        AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
        log(" Banner passAmazonExtraParameterIntoBanner rawSize: " + size.toString());
        // The banner size is the standard MAX banner size, for example 320 by 50, so the Amazon
        // slot must be set up for the same dimensions.
        DTBAdSize dtbAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), amazonBannerSlotId);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(dtbAdSize);
        // The MAX load is started only from inside the Amazon callback, on success and on failure
        // alike. This keeps the Amazon bid or error attached before MAX runs the auction. Calling
        // loadAd outside the callback would race the bid.
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                log(" Banner passAmazonExtraParameterIntoBanner onFailure: " + adError.getMessage());
                // The error is passed on as well, so the adapter can see that Amazon returned
                // nothing and does not wait for a bid.
                bannerAdView.setLocalExtraParameter("amazon_ad_error", adError);
                bannerAdView.setLocalExtraParameter("amazon_ad_banner_slotid", amazonBannerSlotId);
                bannerAdView.loadAd();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                log(" Banner passAmazonExtraParameterIntoBanner onSuccess: ");
                bannerAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                bannerAdView.setLocalExtraParameter("amazon_ad_banner_slotid", amazonBannerSlotId);
                bannerAdView.loadAd();
            }
        });

    }


    public boolean hasAmazonInter(DAUInterstitialConfig dauInterstitialConfig) {
        amazonInterIdVal = "";
        for (Map.Entry<String, DAUAdmobChildConfig> entry : DAUAdzManager.getInstance().admobChildConfigs.entrySet()) {
            DAUAdmobChildConfig dauAdmobChildConfig = entry.getValue();
            if ((dauAdmobChildConfig.platformId == 820 || dauAdmobChildConfig.platformId / 100 == 820) && dauAdmobChildConfig.adzId.equals(dauInterstitialConfig.adzId)) { // 是Amazon
                amazonInterIdVal = dauAdmobChildConfig.virId;

                break;
            }
        }

        log(" initInterstitial amazonInterIdVal " + amazonInterIdVal);
        if (!TextUtils.isEmpty(amazonInterIdVal)) {
            return true;
        }
        return false;
    }

    public void passAmazonExtraParameterIntoInter(final MaxInterstitialAd interstitialAd) {

        // This is the same parsing as for the banner. It also overwrites the shared app id.
        if (amazonInterIdVal.contains(",")) {
            String[] spl = amazonInterIdVal.split(",");
            amazonAppid = spl[0];
            amazonInterSlotId = spl[1];
        }
        initAmazonSDK(amazonAppid);

        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(amazonInterSlotId));
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                log(" Inter passAmazonExtraParameterIntoInter onFailure: " + adError.getMessage());
                interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                // Both interstitial slots use the same extra keys, so the two MaxInterstitialAd
                // objects must be different instances, or the second request overwrites the first
                // one's parameters.
                interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", amazonInterSlotId);
                interstitialAd.loadAd();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                log(" Inter passAmazonExtraParameterIntoInter onSuccess: ");

                interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", amazonInterSlotId);

                interstitialAd.loadAd();
            }
        });

    }



    public boolean hasAmazonInter2(DAUInterstitialConfig dauInterstitialConfig) {

        for (Map.Entry<String, DAUAdmobChildConfig> entry : DAUAdzManager.getInstance().admobChildConfigs.entrySet()) {
            DAUAdmobChildConfig dauAdmobChildConfig = entry.getValue();
            if ((dauAdmobChildConfig.platformId == 820 || dauAdmobChildConfig.platformId / 100 == 820) && dauAdmobChildConfig.adzId.equals(dauInterstitialConfig.adzId)) { // 是Amazon
                amazonInter2IdVal = dauAdmobChildConfig.virId;
                break;
            }
        }
        log(" initInterstitial2 amazonInter2IdVal " + amazonInter2IdVal);
        if (!TextUtils.isEmpty(amazonInter2IdVal)) {
            return true;
        }
        return false;
    }

    public void passAmazonExtraParameterIntoInter2(final MaxInterstitialAd interstitialAd) {


        if (amazonInter2IdVal.contains(",")) {
            String[] spl = amazonInter2IdVal.split(",");
            amazonAppid = spl[0];
            amazonInter2SlotId = spl[1];
        }
        initAmazonSDK(amazonAppid);

        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(amazonInter2SlotId));
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                log(" Inter2 passAmazonExtraParameterIntoInter2 onFailure: " + adError.getMessage());
                interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", amazonInter2SlotId);
                interstitialAd.loadAd();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                log(" Inter2 passAmazonExtraParameterIntoInter2 onSuccess: ");

                interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", amazonInter2SlotId);

                interstitialAd.loadAd();
            }
        });

    }

    private void log(String s) {
        DAULogger.LogDByDebug("AmazonAdRequestUtil  ---" + s);
    }

}
