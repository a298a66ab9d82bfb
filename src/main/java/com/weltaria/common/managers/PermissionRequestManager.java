/*
 * Declares permission handling. checkRequestPermission is the entry point from an Activity, and
 * two request methods report back through CommonPermissionInterface. The system's result arrives
 * as parallel permission and grant-result arrays.
 */
package com.weltaria.common.managers;

import android.app.Activity;

import com.weltaria.common.permission.CommonPermissionInterface;

/**
 * @Description:申请权限的管理器
 */
public interface PermissionRequestManager {

    String TAG = "DBT-PermissionRequestManager";

    // 检测是否申请权限, 这是启动权限检测入口
    void checkRequestPermission(Activity activity);

    void requestPermission(CommonPermissionInterface callback);

    void requestPermissionWithFrequencyLimit(CommonPermissionInterface callback);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
