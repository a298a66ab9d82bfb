/*
 * Contract for the cloud account and cloud save: a login that returns the user, plus key-based
 * download and upload that report through callbacks.
 */
package com.weltaria.common.login;

/**
 * Cloud account and cloud save, obtained through DBTClient.
 */
public interface SyncInfoManager {
    String TAG = "DBT-SyncInfoManager";

    void login(ISyncInfoLoginCallback callback);

    void downloadInfo(String key, ISyncInfoCallback callback);

    void uploadInfo(String key, String value, ISyncInfoCallback callback);
}
