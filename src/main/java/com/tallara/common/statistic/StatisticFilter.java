/*
 * Process-wide singleton that decides whether analytics events are sent and keeps track of the
 * current game, mode and level. onNewEventFilter rejects UI and element events unless the user's
 * persisted bucket falls within an online-configured ratio. For game, mode and level events it
 * reads or increments a per-key counter in the "GAME_PARAM" preferences, writes that count into
 * the event as "total_count", and updates the cached game, mode and level that getGameProperties
 * later reports. Any other event not in the four lists is remembered as the latest event, together
 * with its properties.
 */
package com.tallara.common.statistic;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.newstatistic.utils.TypeUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class StatisticFilter {
    private static final String TAG = "DBT-StatisticFilter";
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile StatisticFilter instance;

    private StatisticFilter(){}

    public static StatisticFilter getInstance() {
        if(instance==null) {
            synchronized (StatisticFilter.class) {
                if (instance == null) {
                    instance = new StatisticFilter();
                }
            }
        }
        return instance;
    }

    /**
     * 0 means the bucket has not been loaded yet; getUserRatio fills it on first use and keeps it
     * cached.
     */
    private int mRatio = 0;
    private String mGameName;
    private String mModeName;
    private int mModeLevel;
    /**
     * Holds the caller's map object itself, not a copy, so later changes the caller makes to that
     * map show up here.
     */
    private HashMap<String,Object> mapProperties;
    /**
     * An event id in any of these four lists is never stored as the latest event; it can still be
     * counted and passed on.
     */
    private final List<String> filterList = Arrays.asList(
            "gaming",
            "mode_gaming",
            "level_gaming",
            "app_run",
            "ui_open",
            "ui_close",
            "element_use",
            "game_background");
    private final List<String> filterList2 = Arrays.asList(
            "pay_show",
            "pay_click",
            "pay_success",
            "pay_fail",
            "resume_request",
            "resume_success",
            "subscriptions_cancel",
            "subscriptions_over",
            "subscriptions_renew");
    private final List<String> filterList3 = Arrays.asList(
            "dbt_ad_request",
            "ads_revenue",
            "dbt_ad_success",
            "dbt_ad_showTimeOut",
            "ad_success_duration",
            "dbt_ad_ApiAutoJumpTrack",

            "inters_show_level",
            "inters_click_level",
            "video_click_level",
            "Insertads_all",
            "Insertads_select",
            "Insertads_show",
            "Insertads_nonet",
            "Insertads_nonet_permission",

            "stay_ad",
            "stay_ads_show",
            "stay_ads_click",
            "stay_ads_destory",

            "stay_receiver",
            "stay_service",
            "staty_activity",
            "stay_permission"
    );

    private final List<String> filterList4 = Arrays.asList(
            "app_open",
            "start_act",
            "game_act",
            "app_home",
            "app_run_level",
            "app_close",
            "app_foreground",
            "app_background",
            "start_act_exception",
            "dbt_performance",
            "app_permisssion_agree",
            "get_config",
            "ads_revenue",
            "ads_user_value"
    );

    private String lastEventId;
    /**
     * Example: "start" is in none of the lists, so it becomes the latest event; "gaming" is in
     * filterList, so the previous latest event stays.
     */
    private void filterAndStoreLatestEvent(String eventId, HashMap<String, Object> properties) {
        if(!filterList.contains(eventId)&&!filterList2.contains(eventId)&&
                !filterList3.contains(eventId)&&!filterList4.contains(eventId)){
            lastEventId = eventId;
            mapProperties = properties;
        }
    }

    public String getLatestEvent() {
        return lastEventId;
    }

    public HashMap<String, Object> getLatestProperties() {
        return mapProperties;
    }

    /**
     * Returns false only for UI or element events whose ratio check fails; every other event
     * returns true. For game events, properties must be non-null, and the caller's map gets
     * "total_count" added.
     */
    public boolean onNewEventFilter(String eventId,HashMap<String, Object> properties,int... priority){
        if(eventId.equals("ui_open")||eventId.equals("ui_close")
                ||eventId.equals("element_use")){
            // UI events return here, before any counting and before latest-event tracking.
            return UIAndElementFilter();
        }

        // "start" increments the per-game counter and "gaming" only reads it. A missing
        // "game_name" becomes the string "null" through String.valueOf, so it still forms a key.
        if(eventId.equals("start")||eventId.equals("gaming")){
            String gameName = String.valueOf(properties.get("game_name"));
            boolean increase = eventId.equals("start");
            int count = getGameCount(gameName,increase);
            properties.put("total_count", count);
            if(increase){
                // Switching to a different game clears the cached mode and level, so a stale mode
                // is not reported with the new game.
                if(mGameName!=null&&gameName!=null&&!mGameName.equals(gameName)){
                    mModeName = "";
                    mModeLevel = 0;
                }
                mGameName = gameName;
            }
        }

        if(eventId.equals("mode_start")||eventId.equals("mode_gaming")){
            String gameName = String.valueOf(properties.get("game_name"));
            String modeName = String.valueOf(properties.get("mode_name"));
            // Example: game "puzzle" and mode "easy" give the key "puzzle_easy"; an empty game
            // name collapses the key to "".
            String modeKey = TextUtils.isEmpty(gameName) ? "" : gameName + "_" + modeName;
            boolean increase = eventId.equals("mode_start");
            int count = getGameCount(modeKey,increase);
            properties.put("total_count", count);
            if(increase){
                // A change of mode resets only the level; the game name is overwritten on the next
                // line either way.
                if(mModeName!=null&&modeName!=null&&!mModeName.equals(modeName)){
                    mModeLevel = 0;
                }
                mGameName = gameName;
                mModeName = modeName;
            }
        }

        // Key example: game "puzzle", mode "easy", level 3 gives "puzzle_easy_3"; an empty mode
        // gives "puzzle_3". Only "game_start" increments the counter, while "game_start" and
        // "game_continue" both update the cached state.
        if(eventId.equals("game_start")||eventId.equals("level_gaming")
                ||eventId.equals("game_continue")){
            String gameName = String.valueOf(properties.get("game_name"));
            String modeName = String.valueOf(properties.get("mode_name"));
            int level = TypeUtil.ObjectToIntDef(properties.get("mode_level"),0);
            String gameNewName = TextUtils.isEmpty(gameName) ? "" : gameName + "_";
            String modeNewName = TextUtils.isEmpty(modeName) ? "" : modeName + "_";
            boolean increase = eventId.equals("game_start");
            int count = getGameCount(gameNewName+modeNewName+level,increase);
            properties.put("total_count", count);
            if(eventId.equals("game_start")||
                    eventId.equals("game_continue")) {
                mGameName = gameName;
                mModeName = modeName;
                mModeLevel = level;
            }
        }
        // Runs for every event that gets past the UI branch, including the counted ones.
        filterAndStoreLatestEvent(eventId,properties);
        return true;
    }

    /**
     * The bucket is created once with CommonUtil.getRandom(1,100) and saved under
     * "app_user_ratio", so the same user always lands in the same sample. A stored 0 is treated as
     * unset.
     */
    public int getUserRatio() {
        if(mRatio==0) {
            mRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "app_user_ratio", 0);
            if (mRatio==0) {
                mRatio = CommonUtil.getRandom(1,100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "app_user_ratio", mRatio);
            }
        }
        return mRatio;
    }

    /**
     * True only when a nonzero "AdReportRatio" is configured and the bucket is at most that value.
     * Example: bucket 37 with ratio 50 gives true, with ratio 30 gives false; a missing ratio
     * defaults to 0 and gives false.
     */
    public boolean AdReportFilter(){
        int mRatio = getUserRatio();
        int AdReportRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("AdReportRatio"),0);
        log("AdReportRatio,mRatio:"+mRatio+",AdReportRatio:"+AdReportRatio);
        if(AdReportRatio==0){
            return false;
        }
        return mRatio<=AdReportRatio;
    }

    public boolean buglyLoadAllInfoFilter(){
        int mRatio = getUserRatio();
        // The default here is 100, so when no config is present, buckets up to 100 pass; only an
        // explicit 0 turns it off.
        int AdReportRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("BuglyLoadAllInfoRatio"),100);
        log("buglyLoadAllInfoFilter,mRatio:"+mRatio+",BuglyLoadAllInfoRatio:"+AdReportRatio);
        if(AdReportRatio==0){
            return false;
        }
        return mRatio<=AdReportRatio;
    }

    /**
     * Same rule as AdReportFilter, keyed on "UIAndElementRatio" with a default of 0, so UI events
     * are dropped until a ratio is configured.
     */
    public boolean UIAndElementFilter(){
        int mRatio = getUserRatio();
        int AdReportRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("UIAndElementRatio"),0);
        log("UIAndElementFilter,mRatio:"+mRatio+",UIAndElementRatio:"+AdReportRatio);
        if(AdReportRatio==0){
            return false;
        }
        return mRatio<=AdReportRatio;
    }

    /**
     * Reads the int stored under the given key in the private "GAME_PARAM" preferences. When asked
     * to increment, it saves the value plus one with apply(). Example: the first "start" for a
     * game reads 0, stores 1 and returns 1.
     */
    private int getGameCount(String eventId,boolean increase){
        int result = 0;
        SharedPreferences sp = UserAppHelper.curApp().getSharedPreferences("GAME_PARAM",0);
        result = sp.getInt(eventId,0);
        if (increase){
            result++;
            sp.edit().putInt(eventId,result).apply();
        }
        log( eventId+ " count:" + result);
        return result;
    }

    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String mGameName) {
        this.mGameName = mGameName;
    }

    public String getModeName() {
        return mModeName;
    }

    public void setModeName(String mModeName) {
        this.mModeName = mModeName;
    }

    public int getModeLevel() {
        return mModeLevel;
    }

    public void setModeLevel(int mModeLevel) {
        this.mModeLevel = mModeLevel;
    }

    /******************************log***************************/

    private void log(String s) {
        DBTLogger.LogD(TAG,s);
    }


    /**
     * Builds a new map on each call. A null or empty name is reported as "undefine", and
     * mode_level is always present, at 0 when no level has been set.
     */
    public HashMap<String, Object> getGameProperties() {
        HashMap<String, Object> properties = new HashMap<>();
        if(!TextUtils.isEmpty(mGameName)){
            properties.put("game_name",mGameName);
        }else {
            properties.put("game_name","undefine");
        }

        if(!TextUtils.isEmpty(mModeName)){
            properties.put("mode_name",mModeName);
        }else {
            properties.put("mode_name","undefine");
        }
        properties.put("mode_level",mModeLevel);
        return properties;
    }
}
