/*
 * Tracks ad revenue three ways on each reportAdsReveue call. A tier table that init parses from
 * the "ad_top_revenue" online parameter drives a rolling window of a set number of days. Revenue
 * is summed in preferences, and every tier the sum has reached gets an event, with reported tiers
 * remembered in a preference string until the window restarts. Separately, two running totals kept
 * in preferences hold revenue back until a threshold is reached. One goes to Firebase at a fixed
 * 0.01 and one goes out as client_ad_revenue at a configurable threshold. Tier events need init to
 * have succeeded first; the batched totals work without it.
 */
package com.jh.adapters;

import android.text.TextUtils;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.common.statistic.FirebaseHelper;
import com.tallara.common.statistic.StatisticHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdsRevenueReport {

    private static final String TAG = "AdsRevenueReport";
    /**
     * Preference keys for the two batched running totals in reportAdsReveue, the Firebase one and
     * the client_ad_revenue one; each is reset to 0 when its total is sent.
     */
    private static final String SP_LOCAL_VALUE = "sp_local_total_new_value";
    private static final String SP_LOCAL_AF_VALUE = "sp_local_total_af_new_value";

    /**
     * Parsed tier table; it stays null when the parameter is missing or malformed, and then
     * reportAdsReveue skips tier events entirely.
     */
    private AdsRevenueLtvBean ltvBean;
    /**
     * Tier most recently returned by getSatisfiedLimitLabel; the search starts from its index, and
     * matching it again yields null. It is cleared when the window restarts.
     */
    private AdsRevenueLtvBean.LimitLabelBean lastLabel;

    /**
     * Flags of tiers already reported in the current window, each the label joined to its limit
     * (label "low" at 0.1 gives "low0.1"), persisted as one "="-joined string.
     */
    private List<String> uploadedList;

    /**
     * accumulatedRevenue is loaded once by cacheAccumulationRevenue; accumulatedDay is filled only
     * by setAccumulationAccumulatedStartDay, and until then the start day is read from preferences
     * on each call.
     */
    private Float accumulatedRevenue;
    private Long accumulatedDay;

    public void init() {
        String ltv = TypeUtil.ObjectToStringDef(BaseActivityHelper.getOnlineConfigParams("ad_top_revenue"), null);
        if (!TextUtils.isEmpty(ltv)) {
            // Loading the flags here, before ltvBean is assigned, means any path that later sees a
            // non-null ltvBean also finds uploadedList non-null.
            cacheUploadedListString();
            // String.split drops trailing empty items, so "3,low_0.1," parses like "3,low_0.1",
            // while an empty item in the middle, as in "3,,low_0.1", hits the empty-label error
            // below.
            String[] ltvArray = ltv.split(",");
            // 格式：天数,标签_收入,标签_收入,...
            boolean init = true;
            int day = 0;
            List<AdsRevenueLtvBean.LimitLabelBean> data = new ArrayList();
            String errorLog = null;
            // Any error breaks out with init false, so a partly valid string installs no table at
            // all; "3,low_0.1,high_0.5" gives a 3-day window with tier low at 0.1 and tier high at
            // 0.5.
            for (int i = 0; i < ltvArray.length; i++) {
                if (i == 0) {
                    String dayStr = ltvArray[0];
                    if (TextUtils.isEmpty(dayStr)) {
                        init = false;
                        errorLog = "Day empty error! ads_ltv == " + ltv;
                        break;
                    }
                    try {
                        day = Integer.parseInt(dayStr);
                    } catch (NumberFormatException e) {
                        init = false;
                        errorLog = "Day format error! ads_ltv == " + ltv;
                        break;
                    }
                } else {
                    String label = ltvArray[i];
                    if (TextUtils.isEmpty(label)) {
                        init = false;
                        errorLog = "Limit empty error! ads_ltv == " + ltv;
                        break;
                    }
                    // Exactly two parts are required: "a_b_0.1" is rejected, and "low_" splits to
                    // the single part "low" because trailing empties are dropped, so it fails here
                    // too.
                    String[] limit = label.split("_");
                    if (limit.length != 2) {
                        init = false;
                        errorLog = "Limit format error! ads_ltv == " + ltv;
                        break;
                    }
                    String limitLabel = limit[0];
                    String limitValue = limit[1];
                    if (TextUtils.isEmpty(limitLabel) ||
                            TextUtils.isEmpty(limitValue)) {
                        init = false;
                        errorLog = "Limit format error! ads_ltv == " + ltv;
                        break;
                    }
                    float limitValueFloat;
                    try {
                        limitValueFloat = Float.parseFloat(limitValue);
                    } catch (NumberFormatException e) {
                        init = false;
                        errorLog = "Limit format error! ads_ltv == " + ltv;
                        break;
                    }
                    AdsRevenueLtvBean.LimitLabelBean revenueLimit = new AdsRevenueLtvBean.LimitLabelBean(limitLabel, limitValueFloat);
                    data.add(revenueLimit);
                }
            }
            // With only the day number given, data is empty, getSatisfiedLimitLabel never matches,
            // and no tier event is sent.
            if (init) {
                ltvBean = new AdsRevenueLtvBean(day, data);
                // getSatisfiedLimitLabel compares each tier with the next one as an upper bound,
                // so that search needs the tiers to run in ascending limit order.
                Collections.sort(ltvBean.getData(), (first, second) -> Float.compare(first.getLimit(), second.getLimit()));
                DBTLogger.LogD(TAG, "Parse ads_ltv success");
            } else {
                DBTLogger.LogD(TAG, errorLog);
            }
        } else {
            DBTLogger.LogD(TAG, "Not found ads_ltv online params");
        }
    }

    /**
     * Each call feeds the same amount into the tier window (only when init succeeded) and into
     * both batched totals; the amount is added unchanged, so its unit must match the tier limits
     * and thresholds.
     */
    public void reportAdsReveue(float adRevenueMicros, int platformId, String adFormat, String networkName, int precisionType) {
        DBTLogger.LogD(TAG, "reportAdsRevenue valueMicros == " + adRevenueMicros);
        if (ltvBean != null) {
            List<AdsRevenueLtvBean.LimitLabelBean> limits = addAccumulationForUploadLevels(adRevenueMicros);
            if (limits != null && limits.size() > 0) {
                for (AdsRevenueLtvBean.LimitLabelBean limit : limits) {
                    // Every newly reached tier gets its own event: with a 3-day window and tier
                    // label "low", the name is "ads_revenue_3days_low".
                    String eventName = "ads_revenue_" + ltvBean.getDays() + "days_" + limit.getLabel();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("att", true);
                    StatisticUtils.onNewEventOnlyOnce(eventName, params, new int[]{4, 3});
                    DBTLogger.LogD(TAG, "onEventAdsRevenue eventName == " + eventName);
                }
            }
        }

        // firebase统计
        float localTotalValue = SharedPreferencesUtil.getInstance().
                getFloat(UserAppHelper.curApp(), SP_LOCAL_VALUE, 0);
        // Amounts below the threshold carry over across calls and restarts: 0.004 then 0.007 first
        // saves 0.004, then reaches 0.011, which is sent as one event before the stored total goes
        // back to 0.
        localTotalValue += adRevenueMicros;

        if (localTotalValue < 0.01f) {// 0.01
            SharedPreferencesUtil.getInstance().
                    setFloat(UserAppHelper.curApp(), SP_LOCAL_VALUE, localTotalValue);
            DBTLogger.LogD(TAG, "0.01 limit save localTotalValue == " + localTotalValue);
        } else {
            DBTLogger.LogD(TAG, "0.01 limit report localTotalValue == " + localTotalValue);
            FirebaseHelper.onEventAdsRevenue(localTotalValue, platformId, adFormat, networkName, precisionType);
            SharedPreferencesUtil.getInstance().
                    setFloat(UserAppHelper.curApp(), SP_LOCAL_VALUE, 0.000f);
        }

        // AF统计 client_ad_revenue
        float localAfTotalValue = SharedPreferencesUtil.getInstance().
                getFloat(UserAppHelper.curApp(), SP_LOCAL_AF_VALUE, 0);
        localAfTotalValue += adRevenueMicros;
        // The threshold is re-read from the online parameter on every call, with 0.01 passed as
        // the fallback.
        float adCumulativeRevenue = TypeUtil.ObjectToFloatDef(BaseActivityHelper.getOnlineConfigParams("ad_cumulative_revenue"), 0.01f);
        DBTLogger.LogD(TAG,"ad_cumulative_revenue == "+adCumulativeRevenue);
        // A zero threshold would make every call send immediately, so it is replaced by 0.01 to
        // keep batching.
        if (adCumulativeRevenue == 0){
            adCumulativeRevenue = 0.01f;
        }
        if (localAfTotalValue < adCumulativeRevenue) {
            SharedPreferencesUtil.getInstance().
                    setFloat(UserAppHelper.curApp(), SP_LOCAL_AF_VALUE, localAfTotalValue);
            DBTLogger.LogD(TAG, adCumulativeRevenue + " limit save localAfTotalValue == " + localAfTotalValue);
        } else {
            DBTLogger.LogD(TAG, adCumulativeRevenue + " limit report localAfTotalValue == " + localAfTotalValue);
            HashMap<String, Object> asParams = new HashMap();
            asParams.put("att", true);
            // The event carries the whole batched total, not just this ad's amount, while
            // platform, source, format and precision come from the ad that crossed the threshold.
            asParams.put("af_revenue", localAfTotalValue);
            asParams.put("ad_platform", String.valueOf(platformId));
            asParams.put("ad_source", networkName);
            asParams.put("ad_format", adFormat);
            asParams.put("precision_type", precisionType);
            asParams.put("af_currency", "USD");
            StatisticHelper.onNewEvent("client_ad_revenue", asParams, new int[]{3});

            SharedPreferencesUtil.getInstance().
                    setFloat(UserAppHelper.curApp(), SP_LOCAL_AF_VALUE, 0.000f);
        }
    }

    /**
     * Expands the single tier found by addAccumulationForUploadLevel into every tier at or below
     * it that is not yet flagged, so jumping past several tiers reports all of them. With tiers
     * low 0.1, mid 0.5 and high 1.0 and nothing flagged, a total of 1.2 returns all three. Flags
     * are added and persisted before returning, so a flagged tier is not returned again until the
     * window restarts and clears them.
     */
    private List<AdsRevenueLtvBean.LimitLabelBean> addAccumulationForUploadLevels(float adRevenueMicros) {
        AdsRevenueLtvBean.LimitLabelBean limit = addAccumulationForUploadLevel(adRevenueMicros);
        if (limit != null) {
            List<AdsRevenueLtvBean.LimitLabelBean> reportBeans = new ArrayList<>();
            // indexOf finds limit because it is one of the list's own objects; the list is sorted
            // by limit, so indices 0 to limiIndex are exactly the tiers at or below it.
            int limiIndex = ltvBean.getData().indexOf(limit);
            for (int i = 0; i <= limiIndex; i++) {
                AdsRevenueLtvBean.LimitLabelBean labelBean = ltvBean.getData().get(i);
                String reportFlag = labelBean.getLabel() + labelBean.getLimit();
                boolean contains = uploadedList.contains(reportFlag);
                if (!contains) {
                    reportBeans.add(labelBean);
                    uploadedList.add(reportFlag);
                }
            }
            // Persisted whenever a tier is found, even if every tier up to it was already flagged.
            storeUploadedListString();
            return reportBeans;
        }
        return null;
    }

    /**
     * Decides whether today still falls in the window that began on the stored start day, updates
     * the window total, and returns the tier that total newly falls into, or null.
     */
    private AdsRevenueLtvBean.LimitLabelBean addAccumulationForUploadLevel(float adRevenueMicros) {
        // day index counted in UTC+8
        long accDay = (System.currentTimeMillis() + 28800000) / 1000 / 60 / 60 / 24;
        // Only a device clock set before the epoch (less the offset) gives a negative day; such a
        // call accumulates nothing for the tiers.
        if (accDay < 0) {
            return null;
        }
        // The stored default of 0 puts the first call ever far outside any realistic window
        // length, so it takes the reset branch.
        long accumulationAccumulatedStartDay = getAccumulationAccumulatedStartDay();
        // On its first run this also restores lastLabel from the stored total, so a tier already
        // reported before a restart is not returned again.
        cacheAccumulationRevenue();
        long accumulationDay = accDay - accumulationAccumulatedStartDay;
        // Offsets 0 to days-1 are inside the window: with days 3 and start day 100, days 100, 101
        // and 102 accumulate and day 103 restarts. A start day later than today, from a clock
        // moved back, also restarts.
        if (accumulationDay < ltvBean.getDays() && accumulationDay >= 0) {
            // add accumulation revenue
            BigDecimal totalRevenueBD = new BigDecimal(Float.toString(accumulatedRevenue.floatValue()));
            BigDecimal newAddBD = new BigDecimal(Float.toString(adRevenueMicros));
            float result = totalRevenueBD.add(newAddBD).floatValue();
            setAccumulationRevenue(result);
            return getSatisfiedLimitLabel(result);
        } else {
            DBTLogger.LogD(TAG, "Reset Accumulation. current limit day is == " + ltvBean.getDays());
            // reset complete
            lastLabel = null;
            // The new window starts today and holds only this call's amount; clearing the flags
            // lets every tier be reported again within it.
            setAccumulationAccumulatedStartDay(accDay);
            setAccumulationRevenue(adRevenueMicros);
            emptyUploadReportFlag();
            return getSatisfiedLimitLabel(adRevenueMicros);
        }
    }

    /**
     * Scans the sorted tiers for the one whose range holds result: at least its limit and below
     * the next tier's limit, or at least its limit for the top tier. With tiers 0.1, 0.5 and 1.0,
     * a result of 0.7 matches 0.5, 1.2 matches 1.0, and 0.05 matches nothing. A match equal to
     * lastLabel returns null, and any other match becomes the new lastLabel.
     */
    private AdsRevenueLtvBean.LimitLabelBean getSatisfiedLimitLabel(float result) {
        int start = 0;
        // Tiers below lastLabel are not checked, so a total that falls below lastLabel's limit
        // matches nothing.
        if (lastLabel != null) {
            start = ltvBean.getData().indexOf(lastLabel);
        }
        for (int i = start; i < ltvBean.getData().size(); i++) {
            AdsRevenueLtvBean.LimitLabelBean label = ltvBean.getData().get(i);
            if (i < ltvBean.getData().size() - 1) {
                // This local lastLabel is the next tier up, used as the exclusive upper bound;
                // this.lastLabel below refers to the field.
                AdsRevenueLtvBean.LimitLabelBean lastLabel = ltvBean.getData().get(i + 1);
                if (result >= label.getLimit() && result < lastLabel.getLimit()) {
                    if (this.lastLabel == label) {
                        DBTLogger.LogD(TAG, "Current limit level already uploaded.");
                        return null;
                    }
                    this.lastLabel = label;
                    return label;
                }
            } else {
                if (result >= label.getLimit()) {
                    if (this.lastLabel == label) {
                        DBTLogger.LogD(TAG, "Current limit level already uploaded.");
                        return null;
                    }
                    this.lastLabel = label;
                    return label;
                }
            }
        }
        return null;
    }

    /**
     * Loads the stored window total only when the field is still null; a non-zero total is run
     * through getSatisfiedLimitLabel just to set lastLabel, and the tier it returns is discarded.
     */
    private void cacheAccumulationRevenue() {
        if (accumulatedRevenue == null) {
            accumulatedRevenue = SharedPreferencesUtil.getInstance().
                    getFloat(UserAppHelper.curApp(), "FirebaseRevenueAccumulatedNewKey", 0);
            if (accumulatedRevenue != 0) {
                getSatisfiedLimitLabel(accumulatedRevenue);
            }
        }
    }

    private void setAccumulationRevenue(float result) {
        accumulatedRevenue = result;
        DBTLogger.LogD(TAG, "Current accumulation revenue is == " + result);
        SharedPreferencesUtil.getInstance().
                setFloat(UserAppHelper.curApp(), "FirebaseRevenueAccumulatedNewKey", result);
    }

    /**
     * Returns the field once it is set; until setAccumulationAccumulatedStartDay runs in this
     * process, the preference is read on each call, giving 0 when absent.
     */
    private long getAccumulationAccumulatedStartDay() {
        if (accumulatedDay == null) {
            return SharedPreferencesUtil.getInstance().
                    getLong(UserAppHelper.curApp(), "FirebaseRevenueAccumulatedDayKey", 0);
        }
        return accumulatedDay;
    }

    private void setAccumulationAccumulatedStartDay(long result) {
        accumulatedDay = result;
        SharedPreferencesUtil.getInstance().
                setLong(UserAppHelper.curApp(), "FirebaseRevenueAccumulatedDayKey", result);
    }

    /**
     * Restores the flags once per instance from the "="-joined preference string, so
     * "low0.1=mid0.5" becomes two flags; an absent or empty value leaves an empty list.
     */
    private void cacheUploadedListString() {
        if (uploadedList == null) {
            uploadedList = new ArrayList<>();
            String[] prevArray;
            String uploaded = SharedPreferencesUtil.getInstance().
                    getString(UserAppHelper.curApp(), "FirebaseRevenueUploadedListKey", null);
            if (!TextUtils.isEmpty(uploaded)) {
                prevArray = uploaded.split("=");
                // A value made only of "=" characters splits to no items, which keeps the empty
                // list.
                if (prevArray.length > 0) {
                    uploadedList = new ArrayList<>(Arrays.asList(prevArray));
                }
            }
        }
    }

    /**
     * Writes the flags joined with "=", so flags low0.1 and mid0.5 give "low0.1=mid0.5"; an empty
     * list stores null, so the next load starts empty.
     */
    private void storeUploadedListString() {
        if (uploadedList != null && uploadedList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < uploadedList.size(); i++) {
                String str = uploadedList.get(i);
                builder.append(str);
                if (i != uploadedList.size() - 1) {
                    builder.append("=");
                }
            }
            SharedPreferencesUtil.getInstance().
                    setString(UserAppHelper.curApp(), "FirebaseRevenueUploadedListKey", builder.toString());
        } else {
            SharedPreferencesUtil.getInstance().
                    setString(UserAppHelper.curApp(), "FirebaseRevenueUploadedListKey", null);
        }
    }

    /**
     * The null check covers a call made before cacheUploadedListString has created the list.
     */
    private void emptyUploadReportFlag() {
        if (uploadedList != null) {
            uploadedList.clear();
            storeUploadedListString();
        }
    }

    /**
     * Parsed parameter: days is the window length and data the tier list, which init sorts in
     * place through the getter.
     */
    static class AdsRevenueLtvBean {
        private int days;
        private List<LimitLabelBean> data;

        public AdsRevenueLtvBean(int days, List<LimitLabelBean> data) {
            this.days = days;
            this.data = data;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public List<LimitLabelBean> getData() {
            return data;
        }

        public void setData(List<LimitLabelBean> data) {
            this.data = data;
        }

        /**
         * One tier: the label goes into the event name, and label plus limit form its reported
         * flag.
         */
        static class LimitLabelBean {
            private String label;
            private float limit;

            public LimitLabelBean(String label, float limit) {
                this.label = label;
                this.limit = limit;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public float getLimit() {
                return limit;
            }

            public void setLimit(float limit) {
                this.limit = limit;
            }
        }
    }
}
