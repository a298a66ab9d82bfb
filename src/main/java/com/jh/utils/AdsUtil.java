/*
 * Decides whether interstitial, video, insert-video, native and banner ads may be shown now, and
 * records when each kind was closed so the next decision can enforce a minimum gap. Each can-show
 * check first runs canConfigLimit, which blocks on a total play-time delay, a daily play-time
 * delay and a request cap taken from the ad's config. It then compares the seconds since the
 * relevant close timestamp with a gap taken from the config or, when that is zero, from online or
 * constant settings. Callers must report closes through setIntersClose, setVideoClose,
 * setInsertVideoClose and setNativeClose, since the timestamps live only in this singleton and
 * start at zero, which makes the first gap very large.
 */
package com.jh.utils;

import android.content.Context;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.utils.TypeUtil;

import java.util.Locale;

public class AdsUtil {
    /**
     * A game value that, like time type "1", sends a close to the game-play timestamp in
     * setIntersClose.
     */
    private static final String PlayShowIntserstitital ="time";

    /**
     * A time value that marks the game-play interstitial path in canShowIntertitial and
     * setIntersClose.
     */
    private static final String GAME_TIME_INTER_TYPE ="1";
    static AdsUtil instance;
    private static final String TAG = "AdsUtil  ";
    /**
     * Close timestamps are in epoch milliseconds; each can-show method subtracts one from now and
     * divides by 1000 to get whole seconds.
     */
    private long mInterCloseTime = 0;
    private long mGamePlayInterCloseTime = 0;
    private long mPlayInterPauseTime = 0;
    private long mVideoCloseTime = 0;
    private long mInsertVideoCloseTime = 0;
    private long mNativeCloseTime = 0;
    /**
     * Lazily creates the shared instance under a class lock on first use.
     */
    public static AdsUtil getInstance() {
        if(instance==null){
            synchronized (AdsUtil.class){
                if(instance==null){
                    instance = new AdsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The three space getters return 0 when no config exists, which callers treat either as no gap
     * or as a cue to fall back to other settings.
     */
    private double getConfigSpace(int adType) {
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(adType);
        return config == null ? 0 : config.spaceTime;
    }
    private double getInterConfigSpace(int adType, int type) {
        DAUInterstitialConfig interstitialConfig = DAUAdzManager.getInstance().getIntersConfig(adType,type);
        return interstitialConfig == null ? 0 : interstitialConfig.spaceTime;
    }
    private double getVideoConfigSpace(int adType,int type) {
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getVideoConfig(adType,type);
        return config == null ? 0 : config.spaceTime;
    }

    /**
     * Returns true, meaning still delayed, while the online time parsed from the agent is below
     * delayTime times 60; an unparsable value counts as 0. Example: delayTime 2 gives 120, so a
     * playtime of 90 blocks and 150 passes; delayTime 0 never blocks a non-negative playtime.
     */
    private boolean isShowDelay(float delayTime) {
        int playtime=0;
        try {
            playtime = Integer.parseInt(DBTOnlineTimeAgent.instance().getLiveTimeSp());
        }catch (Exception e){
            DAULogger.LogDByDebug(" e : "+e.getMessage());
        }

        DAULogger.LogDByDebug(" playtime : "+playtime+"  delaytime分钟 : "+delayTime);
        return playtime < delayTime * 60 ?true : false;
    }
    /**
     * Same test as isShowDelay, but against the saved play time from NumUtil, for the per-day
     * delay.
     */
    private boolean isShowDayDelay(float delayTime) {
        int playtime = NumUtil.getInstance().getSavePlayTime();
        DAULogger.LogDByDebug(" day playtime : "+playtime+"  day delaytime分钟 : "+delayTime);
        return playtime < delayTime * 60 ?true : false;
    }

    /**
     * Blocks any interstitial until video_inter_space_time seconds (default 30) have passed since
     * the last video close. It then takes the game-play path for time "1" and the regular path
     * otherwise. Example: a video closed 20 s ago with the default of 30 returns false.
     */
    public boolean canShowIntertitial(Context context,String game,String time) {
        //默认视频关闭/插屏展示间隔时间30s
        int videoSpaceTime = (int)((System.currentTimeMillis()-mVideoCloseTime)/1000);
        int spaceTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(UserAppHelper.curApp(),"video_inter_space_time"),30);
        DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"视频关闭/插屏展示的间隔时间：%d,服务器配置时间:%d",videoSpaceTime,spaceTime));
        if(videoSpaceTime<spaceTime){
            return false;
        }
        if (GAME_TIME_INTER_TYPE.equals(time)) {
            return canGamePlayInterShow();
        }
        if(canInterShow()) return  true;
        return false;
    }
    /**
     * The game-play path uses interstitial config type 3 and requires both the regular and the
     * game-play close gaps to reach the same time from getPlayInterOtherTime(3).
     */
    private boolean canGamePlayInterShow() {
        if(!canConfigLimit(DAUAdzManager.getInstance().getIntersConfig( DAULocalConfig.ADS_TYPE_INTERS,3))){
            return false;
        }
        int intervalTime =  (int)((System.currentTimeMillis()-mInterCloseTime)/1000);
        int playInterIntervalTime = (int)((System.currentTimeMillis()-mGamePlayInterCloseTime)/1000);
        int playInterTime = getPlayInterOtherTime(3);
        DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"游戏play插屏/插屏的间隔时间：%d,服务器配置时间:%d",intervalTime,playInterTime));
        DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"play插屏/游戏play插屏的间隔时间：%d,服务器配置时间:%d",playInterIntervalTime,playInterTime));
        if(intervalTime>=playInterTime&&playInterIntervalTime>=playInterTime){
            return true;
        }
        return false;
    }

    /**
     * The regular path uses config type 0. After the config limits and the InterstititalDelayTime
     * check, the gap since the regular close must reach getInterSpaceTime and the gap since the
     * game-play close must reach getPlayInterOtherTime(0). Example: gaps of 40 s and 3 s against
     * 30 and 5 fail on the second gap.
     */
    private boolean canInterShow() {
        if(!canConfigLimit(DAUAdzManager.getInstance().getIntersConfig( DAULocalConfig.ADS_TYPE_INTERS,0))){
            return false;
        }
        if(!canShowDelayInter()){
            DAULogger.LogDByDebug(" 打包规则控制，延迟展示");
            return false;
        }
        int intervalTime =  (int)((System.currentTimeMillis()-mInterCloseTime)/1000);
        int lineInterTime = getInterSpaceTime();
        int playIintervalTime =  (int)((System.currentTimeMillis()-mGamePlayInterCloseTime)/1000);
        int playInterTime = getPlayInterOtherTime(0);
        DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"插屏/play插屏的间隔时间：%d,服务器配置时间:%d",intervalTime,lineInterTime));
        DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"插屏/tplay插屏的间隔时间：%d,服务器配置时间:%d",playIintervalTime,playInterTime));
        if(intervalTime>=lineInterTime&&playIintervalTime>=playInterTime){

            return true;
        }
        return false;
    }

    /**
     * Passes only when the saved play time is strictly greater than the constant, so with a
     * constant of 0 a play time of 0 still blocks.
     */
    private boolean canShowDelayInter() {
        int InterstititalDelayTime = ContantReader.getAdsContantValueInt("InterstititalDelayTime",0);
        int playtime = NumUtil.getInstance().getSavePlayTime();
        DAULogger.LogDByDebug(" day playtime : "+playtime+"  InterstititalDelayTime : "+InterstititalDelayTime);
        return playtime > InterstititalDelayTime ?true : false;

    }
    /**
     * Records a regular close only when time is not "1" and game is not "time". Either marker
     * stamps the game-play close instead, which then throttles both paths.
     */
    public void setIntersClose(String game,String time) {
        DAULogger.LogDByDebug("setIntersClose game: " +game+ "type: " + time);
        if (!GAME_TIME_INTER_TYPE.equals(time)&&!PlayShowIntserstitital.equals(game)) {
            mInterCloseTime = System.currentTimeMillis();
        } else {
            mGamePlayInterCloseTime = System.currentTimeMillis();
        }
    }

    /**
     * A nonzero config spaceTime wins; otherwise the online value chapin_time_v2 is used,
     * defaulting to the InterstititalIntervalTime constant or 30.
     */
    private int getInterSpaceTime(){
        int time = (int)getInterConfigSpace(DAULocalConfig.ADS_TYPE_INTERS,0);
        if(time!=0) return time;
        return getOnlineInterTime();
    }
    private int getOnlineInterTime() {
        int InterstititalIntervalTime = ContantReader.getAdsContantValueInt("InterstititalIntervalTime",30);
        return TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(UserAppHelper.curApp(),"chapin_time_v2"),InterstititalIntervalTime) ;
    }

    /**
     * Gives the cross gap between the two interstitial kinds: interOtherItst from the config of
     * the given type, or the OtherShowIntersTime constant (default 5) when the config is missing
     * or zero.
     */
    private int getPlayInterOtherTime(int type){
        DAUInterstitialConfig interstitialConfig = DAUAdzManager.getInstance().getIntersConfig( DAULocalConfig.ADS_TYPE_INTERS,type);
        int time =  interstitialConfig==null?0: (int)interstitialConfig.interOtherItst;
        if(time!=0) return time;
        int chapinPlayTime = ContantReader.getAdsContantValueInt("OtherShowIntersTime",5);
        return chapinPlayTime ;
    }

    /**
     * Rewarded video uses video config type 0; a missing config gives a space of 0, so only
     * canConfigLimit can block it.
     */
    public boolean canShowVideo(Context context) {
        if(!canConfigLimit(DAUAdzManager.getInstance().getVideoConfig( DAULocalConfig.ADS_TYPE_VIDEO,0))){
            return false;
        }
        int intervalTime =  (int)((System.currentTimeMillis()-mVideoCloseTime)/1000);
        int spaceTime = (int)getVideoConfigSpace(DAULocalConfig.ADS_TYPE_VIDEO,0);
        DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"视频的间隔时间：%d,服务器配置时间:%d",intervalTime,spaceTime));
        if(intervalTime>=spaceTime){
            return true;
        }
        return false;
    }

    public void setVideoClose() {
        mVideoCloseTime =  System.currentTimeMillis();
    }

    /**
     * Insert video mirrors canShowVideo, with config type 1 and its own close timestamp.
     */
    public boolean canShowInsertVideo(Context context) {
        if(!canConfigLimit(DAUAdzManager.getInstance().getVideoConfig( DAULocalConfig.ADS_TYPE_VIDEO,1))){
            return false;
        }
        int intervalTime =  (int)((System.currentTimeMillis()- mInsertVideoCloseTime)/1000);
        int spaceTime = (int)getVideoConfigSpace(DAULocalConfig.ADS_TYPE_VIDEO,1);
        DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"插页式视频的间隔时间：%d,服务器配置时间:%d",intervalTime,spaceTime));
        if(intervalTime<spaceTime){
            return false;
        }
        return true;
    }

    public void setInsertVideoClose() {
        mInsertVideoCloseTime =  System.currentTimeMillis();
    }


    /**
     * Native ads take their gap from getNativeSpaceTime and use their own close timestamp.
     */
    public boolean canShowNative(Context context) {
        if(!canConfigLimit(DAUAdzManager.getInstance().getConfig( DAULocalConfig.ADS_TYPE_NATIVE))){
            return false;
        }
        int intervalTime =  (int)((System.currentTimeMillis()- mNativeCloseTime)/1000);
        int spaceTime = (int)getNativeSpaceTime();
        DAULogger.LogDByDebug(String.format(Locale.ENGLISH,"信息流的间隔时间：%d,服务器配置时间:%d",intervalTime,spaceTime));
        if(intervalTime<spaceTime){
            return false;
        }
        return true;
    }

    public void setNativeClose() {
        mNativeCloseTime =  System.currentTimeMillis();
    }


    /**
     * Fallback chain: the config spaceTime, then the online native_time value, then the
     * NativeIntervalTime constant (default 0).
     */
    private int getNativeSpaceTime(){
        int time = (int)getConfigSpace(DAULocalConfig.ADS_TYPE_NATIVE);
        if(time!=0) return time;
        int nativeIntervalTime = ContantReader.getAdsContantValueInt("NativeIntervalTime",0);
        return TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(UserAppHelper.curApp(),"native_time"),nativeIntervalTime);
    }

    /**
     * Banners have no close gap; only the config limits apply.
     */
    public boolean canShowBanner() {
        return canConfigLimit(DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_BANNER));
    }

    /**
     * A null config leaves both delays at 0, so only the request-cap check from NumUtil can block.
     * The lifetime delay is checked before the daily delay.
     */
    private boolean canConfigLimit(DAUAdzBaseConfig config) {
        float delayTime = 0;
        float playDayTiems = 0;
        if(config!=null){
            delayTime =(float)config.delayTime;
            playDayTiems =(float)config.dayDelayTime;
        }
        if(isShowDelay(delayTime)) return false;
        if(isShowDayDelay(playDayTiems)) return false;
        if(!NumUtil.getInstance().canBaseConfigReqMaxNum(config)){
            DAULogger.LogDByDebug(TAG+config.adzCode+" 受限不展示 ");
            return false;
        }
        return true;
    }

    public void resume() {
        DAULogger.LogDByDebug(TAG+" resume ");

    }
    /**
     * Stores the moment of pausing; resume only logs.
     */
    public void pause() {
        DAULogger.LogDByDebug(TAG+" pause ");
        mPlayInterPauseTime = System.currentTimeMillis();
    }



}
