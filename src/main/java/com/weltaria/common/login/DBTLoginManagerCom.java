/*
 * Gives every login manager a default in which init stores the package name and every other call
 * does nothing or returns null, so a subclass overrides only what its channel supports.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Intent;

import com.weltaria.common.UserAppHelper;

/**
 * Base of the login managers: holds the app's identity that the login channels are given.
 */
public abstract class DBTLoginManagerCom implements DBTLoginManager {
    /** The app's package name; handed to the channel login. */
    protected String appInfo;

    @Override
    public void init() {
        // appInfo stays null when init runs before any application context exists.
        appInfo = UserAppHelper.curApp() == null ? null : UserAppHelper.curApp().getPackageName();
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        // Null here means that the default has no signed-in user.
        return null;
    }

    @Override
    public void login(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate loginDelegate) {
    }

    @Override
    public void switchLogin(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate loginDelegate) {
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
    }

    @Override
    public void overrideUserInfo(Activity activity, String userInfo) {
    }

    @Override
    public UserInfo getCurrentUserInfo(Activity activity) {
        return null;
    }
}
