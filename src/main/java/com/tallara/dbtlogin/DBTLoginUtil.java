/*
 * Singleton that drives login. login() stores the delegate and starts DBTLoginActivity with the
 * channel's platform config as JSON. The activity's answer comes back through doFinish, which
 * saves the user and calls the delegate once. The user lives in memory for the current run and,
 * for later runs, in SharedPreferences, encrypted with AESCrypt under the class's fixed key and
 * IV. getCurChannelImp keeps the channel object that onActivityResult forwards activity results
 * to.
 */
package com.tallara.dbtlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.LoginConfigBean;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.SharedPreferencesUtil;

/**
 * Channel login: picks the channel, opens DBTLoginActivity for it, and keeps the user it answers
 * with (encrypted under "login_user_info", where the pay module reads it).
 */
public class DBTLoginUtil {
    private static final String TAG = "DBTLoginUtil";
    private static final String SP_USER_INFO = "login_user_info";
    private static final String PASSWORD = "YOUR_AES_KEY_HERE";
    private static final String IV = "0000000000000000";
    /**
     * Intent extra key under which login passes the platform config JSON.
     */
    public static final String EXTRA_LOGIN = "com.tallara.dbtlogin.DBTLoginActivity.LOGIN";

    /** The channel in use: "google", "facebook", "qq" or "wx". */
    public static String curChannel = "google";

    private static DBTLoginUtil instance;
    private static IDBTLoginChannel curChannelImp;

    private LoginDelegate loginDelegate;
    private UserInfo currentUserInfo;

    public static synchronized DBTLoginUtil getInstance() {
        if (instance == null) {
            instance = new DBTLoginUtil();
        }
        return instance;
    }

    /** The implementation of a channel; only Google is in this build, other channels get null. */
    public static IDBTLoginChannel getCurChannelImp(String channel) {
        // Each call replaces the stored implementation, so onActivityResult forwards to the latest
        // one; a non-Google channel sets it to null.
        curChannelImp = "google".equals(channel) ? new DBTLoginChannelGoogle() : null;
        return curChannelImp;
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Opens the login screen of the current channel. flag is 1 for a login, 0 for a switch of
     * account; both end in doFinish.
     */
    public void login(Activity activity, int flag, String appInfo, LoginConfigBean config, LoginDelegate delegate) {
        logD("login---flag:" + flag + ",channel:" + curChannel + ",app:" + appInfo);
        // Kept until doFinish; a second login before then replaces it, and only the newer delegate
        // hears the result.
        loginDelegate = delegate;
        LoginConfigBean.PlatformConfigBean platform = null;
        if (config != null) {
            // Only qq and wx take settings from config; any other channel, a missing config or a
            // missing entry gets a blank PlatformConfigBean.
            platform = "qq".equals(curChannel) ? config.getQq() : "wx".equals(curChannel) ? config.getWx() : null;
        }
        if (platform == null) {
            platform = new LoginConfigBean.PlatformConfigBean("", "");
        }
        Intent intent = new Intent(activity, DBTLoginActivity.class);
        intent.putExtra(EXTRA_LOGIN, new Gson().toJson(platform));
        activity.startActivity(intent);
    }

    /** The one result of DBTLoginActivity: on success errMsg is the user's JSON. */
    public void doFinish(String result, String errMsg) {
        LoginDelegate delegate = loginDelegate;
        // Cleared before the callbacks, so a repeated doFinish cannot report to the same delegate
        // twice.
        loginDelegate = null;
        if (IDBTLoginCallback.RESULT_SUCCESS.equals(result)) {
            // Example: RESULT_SUCCESS with errMsg holding the user JSON sets currentUserInfo,
            // saves that JSON encrypted and calls onLoginSuccess. Any other result passes result
            // and errMsg to onLoginFail.
            UserInfo info = new Gson().fromJson(errMsg, UserInfo.class);
            currentUserInfo = info;
            saveUserInfo(UserAppHelper.curApp(), errMsg);
            if (delegate != null) {
                delegate.onLoginSuccess(info);
            }
        } else if (delegate != null) {
            delegate.onLoginFail(result, errMsg);
        }
    }

    /** The user kept from the last login, or null. */
    public UserInfo getUserInfo(Activity activity) {
        // A null Activity falls back to the application context.
        Context context = activity != null ? activity : UserAppHelper.curApp();
        String stored = SharedPreferencesUtil.getInstance().getString(context, SP_USER_INFO, "");
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            // A stored value that fails to decrypt or parse returns null, as if no user were
            // stored.
            return new Gson().fromJson(AESCrypt.decrypt(stored, PASSWORD, IV), UserInfo.class);
        } catch (Exception e) {
            logE("stored user unreadable: " + e);
            return null;
        }
    }

    /** The user logged in during this run, else the kept one. */
    public UserInfo getCurrentUserInfo(Activity activity) {
        // The in-memory user comes first, so a login during this run wins over storage and needs
        // no decryption.
        return currentUserInfo != null ? currentUserInfo : getUserInfo(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (curChannelImp != null) {
            curChannelImp.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void coverUserInfo(Activity activity, String userInfo) {
        // Replaces both memory and storage. An empty or null string clears the in-memory user, and
        // null is stored as an empty string before encryption.
        currentUserInfo = TextUtils.isEmpty(userInfo) ? null : new Gson().fromJson(userInfo, UserInfo.class);
        saveUserInfo(activity, userInfo == null ? "" : userInfo);
    }

    /** Forgets the logged-in user (account logged off). */
    public void clearUserInfo(Context context) {
        currentUserInfo = null;
        // An empty stored value makes getUserInfo return null without decrypting anything.
        SharedPreferencesUtil.getInstance().setString(context, SP_USER_INFO, "");
    }

    private void saveUserInfo(Context context, String json) {
        SharedPreferencesUtil.getInstance().setString(context, SP_USER_INFO, AESCrypt.encrypt(json, PASSWORD, IV));
    }
}
