/*
 * Every method writes a debug line starting with "Test" under the interface TAG and has no other
 * effect, with two exceptions. checkShowUpdateEntrance always answers false. onWelcomeLoadConfig
 * completes at once by invoking the callback on the caller's thread.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.utils.DBTLogger;

/**
 * @Description: 拉取线上旧配置的管理器(测试)
 */
public class DoConfigManagerTest implements DoConfigManager {
    @Override
    public void doLoadConfig(Context context) {
        DBTLogger.LogD(TAG, "Test doLoadConfig");
    }

    @Override
    public void showConfigDialog(Context context) {
        DBTLogger.LogD(TAG, "Test showConfigDialog");
    }

    @Override
    public void showClickDialog() {
        DBTLogger.LogD(TAG, "Test showClickDialog");
    }

    @Override
    public boolean checkShowUpdateEntrance() {
        DBTLogger.LogD(TAG, "Test checkShowUpdateEntrance");
        // Always false, so callers never offer an update entrance while this implementation is in
        // use.
        return false;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        DBTLogger.LogD(TAG, "Test onActivityCreate");
    }

    @Override
    public void onActivityResume() {
        DBTLogger.LogD(TAG, "Test onActivityResume");
    }

    @Override
    public void onActivityPause() {
        DBTLogger.LogD(TAG, "Test onActivityPause");
    }

    @Override
    public void onActivityDestroy() {
        DBTLogger.LogD(TAG, "Test onActivityDestroy");
    }

    @Override
    public void onWelcomeLoadConfig(ConfigCallback callback) {
        DBTLogger.LogD(TAG, "Test onWelcomeLoadConfig");
        // Runs synchronously, so code waiting on the welcome config continues right away. A null
        // callback is skipped instead of causing a NullPointerException.
        if (null!=callback){
            callback.onConfigCallback();
        }
    }
}
