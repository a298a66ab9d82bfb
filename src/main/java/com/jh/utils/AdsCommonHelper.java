/*
 * Provides a shared background thread pool and a lazily filled GDPR result. The first call to
 * either isLocationEea or isAllowPersonalAds asks GDPRHelper for both values at once and stores
 * them together. Every later call to either method returns the stored answers, even for a
 * different Context.
 */
package com.jh.utils;

import android.content.Context;

import com.google.ads.consent.GDPRHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdsCommonHelper {
    private static AdsCommonHelper instance;
    private ExecutorService service;

    public static AdsCommonHelper getInstance() {
        if (instance == null) {
            synchronized (AdsCommonHelper.class) {
                if (instance == null) {
                    instance = new AdsCommonHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so objects made outside getInstance each get their own separate
     * pool.
     */
    public AdsCommonHelper() {
        service = Executors.newCachedThreadPool();
    }

    /**
     * Recreates the pool if it is null before submitting; a cached pool reuses idle threads and
     * starts new ones when all are busy.
     */
    public void startAsyncTask(Runnable runnable) {

        if (service == null) {
            service = Executors.newCachedThreadPool();
        }
        service.execute(runnable);
    }

    public ExecutorService getService() {
        return service;
    }




    // Cached GDPR state
    public class GDPRReult {
        private boolean isLocationEea;
        private boolean isAllowPersonalAds;

        public boolean isLocationEea() {
            return isLocationEea;
        }

        public void setLocationEea(boolean locationEea) {
            isLocationEea = locationEea;
        }

        public boolean isAllowPersonalAds() {
            return isAllowPersonalAds;
        }

        public void setAllowPersonalAds(boolean allowPersonalAds) {
            isAllowPersonalAds = allowPersonalAds;
        }
    }

    /**
     * Filling both fields here means a later isAllowPersonalAds call needs no query of its own.
     */
    public boolean isLocationEea(Context context) {
        if (gdprReult != null) {
            return gdprReult.isLocationEea();
        } else {
            GDPRReult reult = new GDPRReult();
            boolean requestLocationInEeaOrUnknown = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
            boolean bIfShowPersonalAd = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
            reult.setLocationEea( requestLocationInEeaOrUnknown);
            reult.setAllowPersonalAds( bIfShowPersonalAd);
            gdprReult=reult;
            return gdprReult.isLocationEea();
        }
    }

    public boolean isAllowPersonalAds(Context context) {
        if (gdprReult != null) {
            return gdprReult.isAllowPersonalAds();
        } else {
            // 判断当前用户归属国家是不是欧盟
            boolean requestLocationInEeaOrUnknown = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
            // 判断当前用户是否可以展示个性化广告和非个性化广告，true为可以展示个性化广告，false为只能展示非个性化广告
            boolean bIfShowPersonalAd = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
            GDPRReult reult = new GDPRReult();
            reult.setLocationEea( requestLocationInEeaOrUnknown);
            reult.setAllowPersonalAds( bIfShowPersonalAd);
            gdprReult=reult;
            return gdprReult.isAllowPersonalAds();
        }
    }

    /**
     * Stays null until the first GDPR query and is never cleared afterwards, so a change in
     * consent state is not seen again.
     */
    private GDPRReult gdprReult;
}
