/*
 * Contract for a channel login: call init first; login or switchLogin report through
 * LoginDelegate; the host activity must forward onActivityResult; and the user info methods read
 * or override the signed-in account.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Intent;

/**
 * Channel login (Google and the like), obtained through DBTClient.
 */
public interface DBTLoginManager {
    String TAG = "DBT-DBTLoginManager";

    void init();

    UserInfo getUserInfo(Activity activity);

    void login(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate loginDelegate);

    void switchLogin(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate loginDelegate);

    void onActivityResult(int requestCode, int responseCode, Intent data);

    void overrideUserInfo(Activity activity, String userInfo);

    UserInfo getCurrentUserInfo(Activity activity);
}
