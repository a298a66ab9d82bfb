/*
 * Sends each login operation to a DBTLoginUtil singleton, passing the result or the callback
 * straight through. The field is only set in init(), so init() must run before any other method
 * here. Login and switch-login call the same util method with the inherited appInfo. The two
 * differ only in the int flag they pass.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Intent;

import com.tallara.dbtlogin.DBTLoginUtil;

/**
 * @Description: 联运登录管理器
 */
public class DBTLoginManagerImp extends DBTLoginManagerCom {
    /**
     * Stays null until init() runs, so an earlier call to any method below throws a
     * NullPointerException.
     */
    private DBTLoginUtil dbtLoginUtil;
    @Override
    public void init() {
        super.init();
        dbtLoginUtil = DBTLoginUtil.getInstance();
    }
    @Override
    public UserInfo getUserInfo(Activity activity) {
        return dbtLoginUtil.getUserInfo(activity);
    }

    @Override
    public void login(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate loginDelegate) {
        // Passes 1 here and 0 in switchLogin. That flag is the only thing that separates the two
        // flows.
        dbtLoginUtil.login(activity,1,this.appInfo,loginConfigBean,loginDelegate);
    }

    @Override
    public void switchLogin(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate loginDelegate) {
        dbtLoginUtil.login(activity,0,this.appInfo,loginConfigBean,loginDelegate);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        dbtLoginUtil.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void overrideUserInfo(Activity activity,String userInfo) {
        dbtLoginUtil.coverUserInfo(activity,userInfo);
    }

    @Override
    public UserInfo getCurrentUserInfo(Activity activity) {
        return dbtLoginUtil.getCurrentUserInfo(activity);
    }
}
