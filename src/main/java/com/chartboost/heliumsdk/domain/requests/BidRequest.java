/*
 * Builds the JSON body of an auction POST request in an OpenRTB-style layout. The body holds one
 * impression with video and banner parts, plus app, device, regs, user and an ext object that
 * lists the partners as bidders. The constructor stores the placement, ad type, load ID, banner
 * size, impression depth, privacy controller, keywords and partner data. buildRequestBody then
 * combines these with values read from HeliumSdk, Environment and AppConfig and appends each
 * section to the inherited body. Partner entries come from one of two sources, chosen by
 * AppConfig.getUseNewPartnerController(): the adapter, token and status maps, or the list of
 * partner proxies.
 */
package com.chartboost.heliumsdk.domain.requests;

import android.text.TextUtils;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.controllers.PartnerController_New;
import com.chartboost.heliumsdk.controllers.PrivacyController;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.AdapterInfo;
import com.chartboost.heliumsdk.domain.AppConfig;
import com.chartboost.heliumsdk.domain.Keywords;
import com.chartboost.heliumsdk.domain.Partner;
import com.chartboost.heliumsdk.domain.PartnerAdapter;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.utils.Environment;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance describes one auction for one placement; buildRequestBody reads only the state
 * captured at construction plus global SDK and environment values.
 */
public class BidRequest extends HeliumRequest {

    private final String placementName;
    /**
     * Ad type code, read as 0 interstitial, 1 rewarded and 2 banner by getPlacementType; it also
     * drives the instl and pos values.
     */
    private final int adType;
    /**
     * Partner proxies, read only when the new partner controller is disabled.
     */
    private final List<BasePartnerProxy> partners;
    /**
     * Only the keys of this map are iterated in the new partner controller path, so a partner
     * absent here never reaches the request.
     */
    private final Map<String, PartnerAdapter> adapters;
    // Partner initialization statuses and bid tokens as handed over when the request is created.
    private final Map<String, PartnerController_New.InitializationStatus> initStatuses;
    /**
     * Keyed by partner name; each inner map of token names to values is copied entry by entry into
     * that partner's JSON, and a missing partner simply contributes no token entries.
     */
    private final Map<String, Map<String, String>> bidTokens;
    /**
     * Sent twice: as the top-level load_id and as helium_sdk_request_id inside ext.
     */
    private final String loadID;
    /**
     * Filled from an int constructor argument, so it is never null here.
     */
    private final Integer impressionDepth;
    /**
     * Chooses fixed banner dimensions in getW and getH; when null, the display size is used
     * instead.
     */
    private final HeliumBannerAd.HeliumBannerSize size;
    private final PrivacyController privacyController;
    private final Keywords heliumKeywords;

    /**
     * adIdentifier must be non-null because its placementName and adType fields are read directly.
     */
    public BidRequest(Keywords heliumKeywords, AdIdentifier adIdentifier, String loadID,
                      HeliumBannerAd.HeliumBannerSize size, int impressionDepth, HeliumRequestResponseCallback requestResponseCallback,
                      List<BasePartnerProxy> partners, Map<String, PartnerAdapter> adapters,
                      Map<String, PartnerController_New.InitializationStatus> initStatuses, Map<String, Map<String, String>> bidTokens, PrivacyController privacyController) {
        // Every request of this type is a POST to the RTB auctions endpoint.
        super(requestResponseCallback, Endpoints.URL.Rtb.AUCTIONS.getEndpoint(), "POST");

        this.heliumKeywords = heliumKeywords;
        this.placementName = adIdentifier.placementName;
        this.adType = adIdentifier.adType;
        this.privacyController = privacyController;
        this.partners = partners;
        this.adapters = adapters;
        this.initStatuses = initStatuses;
        this.bidTokens = bidTokens;
        this.loadID = loadID;
        this.impressionDepth = impressionDepth;
        this.size = size;
    }

    /**
     * Builds each section in turn and attaches it to the inherited body; app ext is attached late
     * because the engine fields are added after the user section.
     */
    @Override
    public void buildRequestBody() {
        // imp
        JSONObject imp = new JSONObject();
        JSONArray imps = new JSONArray();

        appendNonNullBodyPair(imp, "displaymanager", getDisplayManager());
        appendNonNullBodyPair(imp, "displaymanagerver", getDisplayManagerVer());
        appendNonNullBodyPair(imp, "instl", getInstl());
        appendNonNullBodyPair(imp, "tagid", getTagID());
        appendNonNullBodyPair(imp, "secure", getSecure());

        JSONObject video = new JSONObject();

        appendNonNullBodyPair(video, "mimes", getMimes());
        appendNonNullBodyPair(video, "w", getW());
        appendNonNullBodyPair(video, "h", getH());
        appendNonNullBodyPair(video, "placement", getPlacement());
        appendNonNullBodyPair(video, "pos", getPos());
        appendNonNullBodyPair(video, "companiontype", getCompanionType());

        // The same videoExt instance is attached as ext to both the video and the banner objects,
        // so both carry the same placementtype.
        JSONObject videoExt = new JSONObject();
        appendNonNullBodyPair(videoExt, "placementtype", getPlacementType());
        appendNonNullBodyPair(video, "ext", videoExt);

        appendNonNullBodyPair(imp, "video", video);

        JSONObject banner = new JSONObject();
        appendNonNullBodyPair(banner, "w", getW());
        appendNonNullBodyPair(banner, "h", getH());
        appendNonNullBodyPair(banner, "pos", getPos());
        appendNonNullBodyPair(banner, "topframe", getTopFrame());
        appendNonNullBodyPair(banner, "ext", videoExt);

        appendNonNullBodyPair(imp, "banner", banner);

        // The imp array always holds exactly one impression.
        imps.put(imp);

        // app
        JSONObject app = new JSONObject();
        // Filled later with game engine fields and attached to app only if it ends up non-empty.
        JSONObject appExt = new JSONObject();
        appendNonNullBodyPair(app, "id", getID());
        appendNonNullBodyPair(app, "bundle", getAppBundle());
        appendNonNullBodyPair(app, "ver", getAppVersionName());

        // device
        JSONObject device = new JSONObject();

        // Read once and used twice: to gate the advertising ID and to set regs.coppa.
        Boolean coppa = privacyController.getCoppa();
        appendNonNullBodyPair(device, "ua", getUserAgent());
        appendNonNullBodyPair(device, "lmt", getLmt());
        appendNonNullBodyPair(device, "devicetype", getDeviceType());
        appendNonNullBodyPair(device, "make", getMake());
        appendNonNullBodyPair(device, "model", getModel());
        appendNonNullBodyPair(device, "os", getOS());
        appendNonNullBodyPair(device, "osv", getOSV());
        // The device h and w use the same getters as the banner, so when a banner size is set they
        // report that size (e.g. 320x50) rather than the screen.
        appendNonNullBodyPair(device, "h", getH());
        appendNonNullBodyPair(device, "w", getW());
        appendNonNullBodyPair(device, "pxratio", getPxRatio());
        appendNonNullBodyPair(device, "language", getLanguage());
        appendNonNullBodyPair(device, "carrier", getCarrier());
        appendNonNullBodyPair(device, "connectiontype", getConnectionType());

        // The advertising ID is omitted only when COPPA is explicitly true; null or false both
        // include it.
        if (coppa == null || !coppa) {
            appendNonNullBodyPair(device, "ifa", getIfa());
        }

        appendNonNullBodyPair(device, "mccmnc", getMMCMNC());

        JSONObject geo = new JSONObject();
        appendNonNullBodyPair(geo, "utcoffset", getUtcOffset());
        appendNonNullBodyPair(device, "geo", geo);

        // App Set ID - Connected Device ID Extension Object
        final String appSetId = Environment.getAppSetId();
        // The connected device extension is added only for a non-empty app set ID, and its scope
        // is sent alongside it.
        if (!TextUtils.isEmpty(appSetId)) {
            final JSONObject connectedDeviceIdObj = new JSONObject();
            appendNonNullBodyPair(connectedDeviceIdObj, "ifv", appSetId);
            appendNonNullBodyPair(connectedDeviceIdObj, "appsetidscope", Environment.getAppSetIdScope());
            appendNonNullBodyPair(device, "ext", connectedDeviceIdObj);
        }

        /**
         * regs and user objects
         */

        // regs object
        JSONObject regs = new JSONObject();
        JSONObject regsExt = new JSONObject();

        // COPPA is sent as 1 only when explicitly true, otherwise as 0.
        appendNonNullBodyPair(regs, "coppa", Boolean.TRUE.equals(coppa) ? 1 : 0);

        // User set PrivacySetting.Unset for GDPR -> false
        int gdpr = privacyController.getGdpr();
        // Only the Unset value is normalized; for example, Unset becomes 0, while any other value
        // passes through unchanged.
        if (gdpr == PrivacyController.PrivacySetting.Unset.getValue()) {
            gdpr = 0;
        }
        appendNonNullBodyPair(regsExt, "gdpr", gdpr);
        Boolean ccpaConsent = privacyController.getCcpaConsent();
        // pass on user consent if present
        if (ccpaConsent != null) {
            // 'Y' = Signal given
            // 'N' = Do not sell
            // '-' = Not supported
            if (ccpaConsent.booleanValue()) {
                appendNonNullBodyPair(regsExt, "us_privacy", "1YN-");
            } else {
                appendNonNullBodyPair(regsExt, "us_privacy", "1YY-");
            }
        }
        appendNonNullBodyPair(regs, "ext", regsExt);

        // user
        JSONObject user = new JSONObject();
        JSONObject userExt = new JSONObject();

        // pass on GDPR consent if present
        if (gdpr == PrivacyController.PrivacySetting.True.getValue()) {
            appendNonNullBodyPair(userExt, "consent", Boolean.TRUE.equals(privacyController.getUserConsent()) ? "1" : "0");
        }

        appendNonNullBodyPair(userExt, "impdepth", this.impressionDepth);
        appendNonNullBodyPair(userExt, "sessionduration", Environment.getSessionTimeSeconds());

        // Nullable - Add Publisher User ID if it's set
        final String idStr = HeliumSdk.getUserIdentifier();
        // A null or empty publisher user ID is left out.
        if (!TextUtils.isEmpty(idStr)) {
            appendNonNullBodyPair(userExt, "publisher_user_id", idStr);
        }

        /**
         * Add the Keywords (Helium Custom Entity, part of the user entity) (if they exist)
         */
        final Map<String, String> keywords = heliumKeywords.get();
        // heliumKeywords.get() must return a non-null map; each entry is copied into a keywords
        // object, which is attached only when the map has entries.
        if (!keywords.isEmpty()) {
            final JSONObject keywordsObj = new JSONObject();
            for (String key : keywords.keySet()) {
                appendNonNullBodyPair(keywordsObj, key, keywords.get(key));
            }
            appendNonNullBodyPair(userExt, "keywords", keywordsObj);
        }

        /**
         * add extension objects
         */
        final String engineName = HeliumSdk.getGameEngineName();
        if (!TextUtils.isEmpty(engineName)) {
            appendNonNullBodyPair(appExt, "game_engine_name", engineName);
        }

        final String engineVersion = HeliumSdk.getGameEngineVersion();
        if (!TextUtils.isEmpty(engineVersion)) {
            appendNonNullBodyPair(appExt, "game_engine_version", engineVersion);
        }

        appendNonNullBodyPair(user, "ext", userExt);

        // body
        appendNonNullBodyPair(body, "user", user);
        appendNonNullBodyPair(body, "test", getTest());
        appendNonNullBodyPair(body, "imp", imps);

        // Checked here, after both engine fields have had their chance to fill appExt.
        if (appExt.length() != 0) {
            appendNonNullBodyPair(app, "ext", appExt);
        }
        appendNonNullBodyPair(body, "app", app);
        appendNonNullBodyPair(body, "device", device);
        appendNonNullBodyPair(body, "regs", regs);
        appendNonNullBodyPair(body, "load_id", this.loadID);

        JSONObject ext = new JSONObject();
        JSONObject bidders = new JSONObject();
        JSONObject inactiveBidders = new JSONObject();

        // The flag selects which partner source is read; the other source is ignored for this
        // request.
        if (AppConfig.getUseNewPartnerController()) {
            for (Map.Entry<String, PartnerAdapter> stringPartnerAdapterEntry : adapters.entrySet()) {

                final String partnerName = stringPartnerAdapterEntry.getKey();
                final JSONObject partner = new JSONObject();
                // May be null when the partner has no tokens; the partner object is still built
                // with the version fields and status.
                final Map<String, String> mBidTokens = this.bidTokens.get(partnerName);

                if (mBidTokens != null) {
                    for (Map.Entry<String, String> token : mBidTokens.entrySet()) {
                        appendNonNullBodyPair(partner, token.getKey(), token.getValue());
                    }
                }

                // Version data comes from a static map keyed by partner name; if there is no
                // entry, both version keys are left out.
                final AdapterInfo adapterInfo = PartnerController_New.Companion.getAdapterInfo().get(partnerName);
                if (adapterInfo != null) {
                    appendNonNullBodyPair(partner, "version", adapterInfo.getPartnerVersion());
                    appendNonNullBodyPair(partner, "adapter_version", adapterInfo.getAdapterVersion());
                }

                // A partner with no key in initStatuses goes into neither bidders nor
                // inactive_bidders, so it is left out of the request. For example, adapters {A,B}
                // with statuses {A:INITIALIZED} yields bidders {A} only.
                if (this.initStatuses.containsKey(partnerName)) {
                    final PartnerController_New.InitializationStatus initStatus = this.initStatuses.get(partnerName);
                    // INITIALIZED partners become active bidders. Any other status, including a
                    // key mapped to null, makes the partner inactive.
                    if (initStatus == PartnerController_New.InitializationStatus.INITIALIZED) {
                        appendNonNullBodyPair(bidders, partnerName, partner);
                    } else {
                        appendNonNullBodyPair(inactiveBidders, partnerName, partner);
                        // The guard keeps a null status out of getInitStatusMsg, whose switch
                        // would throw on null.
                        if (initStatus != null) {
                            appendNonNullBodyPair(partner, "status", getInitStatusMsg(initStatus));
                        }
                        if (initStatus == PartnerController_New.InitializationStatus.FAILED){
                            appendNonNullBodyPair(partner, "status", "blah blah blah");
                        }
                    }
                }
            }
        } else {
            // In this path every proxy lands in exactly one of bidders or inactive_bidders, keyed
            // by partner.name.
            for (BasePartnerProxy partnerProxy : partners) {
                Partner partner = partnerProxy.partner;
                JSONObject bidderJson = new JSONObject();
                for (String constant : partner.bidderConstants.keySet()) {
                    appendNonNullBodyPair(bidderJson, constant, partner.bidderConstants.get(constant));
                }

                // Mutables are written after constants, both into the same bidder object.
                for (String mutable : partner.bidderMutables.keySet()) {
                    appendNonNullBodyPair(bidderJson, mutable, partner.bidderMutables.get(mutable));
                }

                appendNonNullBodyPair(bidderJson, "version", partner.version);
                appendNonNullBodyPair(bidderJson, "adapter_version", partner.adapter_version);

                // isReady() alone decides the group. Inactive entries get a status from
                // initializationStatus(). When the initializationStatus field equals 3 and a
                // message exists, the message is then written under the same status key.
                if (partnerProxy.isReady()) {
                    appendNonNullBodyPair(bidders, partner.name, bidderJson);
                } else {
                    appendNonNullBodyPair(inactiveBidders, partner.name, bidderJson);
                    appendNonNullBodyPair(bidderJson, "status", partnerProxy.initializationStatus());
                    if (partnerProxy.initializationStatus == 3 && partnerProxy.initializationMessage != null) {
                        appendNonNullBodyPair(bidderJson, "status", partnerProxy.initializationMessage);
                    }
                }
            }
        }

        // Both bidder groups are always attached, even when empty.
        appendNonNullBodyPair(ext, "bidders", bidders);
        appendNonNullBodyPair(ext, "inactive_bidders", inactiveBidders);
        appendNonNullBodyPair(ext, "helium_sdk_request_id", this.loadID);
        appendNonNullBodyPair(body, "ext", ext);
    }

    /**
     * Converts the enum to its constant name; any value not listed maps to "Unknown".
     */
    private String getInitStatusMsg(PartnerController_New.InitializationStatus status) {
        switch (status) {
            case IDLE: return "IDLE";
            case INITIALIZING: return  "INITIALIZING";
            case INITIALIZED: return "INITIALIZED";
            case FAILED: return "FAILED";
            default: return "Unknown";
        }
    }

    /* Helium Defined Fields */

    private Object getDisplayManagerVer() {
        return HeliumSdk.getVersion();
    }

    /* OpenRTB Fields */

    private Object getInstl() {
        // ad type 2 is banner
        return adType == 2 ? 0 : 1;
    }

    /**
     * The OpenRTB tag ID is the placement name from the ad identifier.
     */
    private Object getTagID() {
        return placementName;
    }

    /**
     * Always reports 1.
     */
    private Object getSecure() {
        return 1;
    }

    /**
     * A new single-element array holding "video/mp4" is built on each call.
     */
    private Object getMimes() {
        JSONArray mimes = new JSONArray();
        mimes.put("video/mp4");
        return mimes;
    }

    /**
     * A fixed value, sent for every ad type.
     */
    private Object getPlacement() {
        return 5;
    }

    /**
     * A new array of the companion type codes 1 and 2 is built on each call.
     */
    private Object getCompanionType() {
        JSONArray companionSizes = new JSONArray();
        companionSizes.put(1);
        companionSizes.put(2);
        return companionSizes;
    }

    /**
     * Maps the ad type code to a name; codes outside 0 to 2 give "unknown".
     */
    private Object getPlacementType() {
        String placementType;
        switch (adType) {
            case 0:
                placementType = "interstitial";
                break;

            case 1:
                placementType = "rewarded";
                break;

            case 2:
                placementType = "banner";
                break;

            default:
                placementType = "unknown";
                break;
        }

        return placementType;
    }

    /**
     * Banners (type 2) get position 1; every other type gets 7.
     */
    private Object getPos() {
        return adType == 2 ? 1 : 7;
    }

    /**
     * Always reports 1.
     */
    private Object getTopFrame() {
        return 1;
    }

    /**
     * The app ID comes from HeliumSdk; the getters below read device and app details from
     * Environment.
     */
    private Object getID() {
        return HeliumSdk.getAppId();
    }

    private Object getAppVersionName() {
        return Environment.getAppVersionName();
    }

    private Object getAppBundle() {
        return Environment.getAppBundle();
    }

    private String getUserAgent() {
        return Environment.getUserAgent();
    }

    private Object getLmt() {
        return Environment.getLmt();
    }

    private Object getDeviceType() {
        return Environment.getDeviceType();
    }

    private Object getMake() {
        return Environment.getManufacturer();
    }

    private Object getModel() {
        return Environment.getModel();
    }

    private Object getOS() {
        return Environment.getOS();
    }

    private Object getOSV() {
        return Environment.getOSV();
    }

    /**
     * STANDARD gives 50, MEDIUM 250 and LEADERBOARD 90. A null size, or a size without a case,
     * falls through to the display height.
     */
    private Object getH() {
        if (null != size) {
            switch (size) {
                case STANDARD:
                    return 50;

                case MEDIUM:
                    return 250;

                case LEADERBOARD:
                    return 90;
            }
        }

        return Environment.getDisplayHeight();
    }

    /**
     * STANDARD gives 320, MEDIUM 300 and LEADERBOARD 728, so MEDIUM yields 300x250. A null size,
     * or a size without a case, falls back to the display width.
     */
    private Object getW() {
        if (null != size) {
            switch (size) {
                case STANDARD:
                    return 320;

                case MEDIUM:
                    return 300;

                case LEADERBOARD:
                    return 728;
            }
        }

        return Environment.getDisplayWidth();
    }

    private Object getPxRatio() {
        return Environment.getPxRatio();
    }

    private Object getLanguage() {
        return Environment.getLanguage();
    }

    private Object getCarrier() {
        return Environment.getCarrierName();
    }

    private Object getConnectionType() {
        return Environment.getConnectionType();
    }

    private Object getMMCMNC() {
        return Environment.getMccmnc();
    }

    private Object getUtcOffset() {
        return Environment.getUtcOffsetTime();
    }

    /**
     * The test mode is an int from HeliumSdk and is written to the body on every request.
     */
    private int getTest() {
        return HeliumSdk.getTestMode();
    }

    /**
     * The display manager name is the constant "Helium"; its version comes from
     * HeliumSdk.getVersion().
     */
    private Object getDisplayManager() {
        return "Helium";
    }
}
