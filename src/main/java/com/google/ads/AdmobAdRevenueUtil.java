package com.google.ads;

import com.google.android.gms.ads.AdValue;

/**
 * @Description Admob广告收益处理
 */
public class AdmobAdRevenueUtil {

    /**
     * 是否需要上传收益的广告，即广告收益是准确的
     * @param adValue 广告回调收益
     */
    public static  boolean needUpRevenue(AdValue adValue , String loadAdpater) {
        if (adValue == null){
            return false;
        }

        //广告收益精度类型 0 未知 1 估算 2 提供方预估 3 确切
        //确切的广告收益需要上传
        return  adValue.getPrecisionType() == AdValue.PrecisionType.PRECISE ||
                AdmobAdRevenueUtil.isFacebook(adValue, loadAdpater);


    }


    /**
     * 是否Facebook收益的广告
     * Monetization Partners  Facebook
     * @param adValue 广告回调收益
     */
    private static boolean isFacebook(AdValue adValue , String loadAdpater) {
        if (adValue == null){
            return false;
        }

        //广告收益精度类型 0 未知 1 估算 2 提供方预估 3 确切
        return  adValue.getPrecisionType() == AdValue.PrecisionType.ESTIMATED
                && loadAdpater.contains("FacebookMediationAdapter");
    }
}
