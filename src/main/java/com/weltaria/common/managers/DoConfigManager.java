/*
 * Declares a component that loads remote configuration, shows related dialogs and follows activity
 * lifecycle events. It tells the welcome flow that loading is done through a callback that carries
 * no data.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;

/**
 * @Description: 拉取线上旧配置的管理器
 */
public interface DoConfigManager {
    String TAG = "DBT-DoConfigManager";

    /**
     * Signals only that loading finished. The callback passes no result or error.
     */
    interface ConfigCallback{
        void onConfigCallback();
    }

    void doLoadConfig(Context context);

    void showConfigDialog(Context context);

    void showClickDialog();

    boolean checkShowUpdateEntrance();

    void onActivityCreate(Activity activity);

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void onWelcomeLoadConfig(ConfigCallback callback);
}
