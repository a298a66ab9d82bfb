/*
 * Declares a component with an application-level and a context-level init step that supplies a
 * security session string.
 */
package com.weltaria.common.managers;

import android.content.Context;

/**
 * @Description: 公安备案管理器
 */
public interface AliDunManager {
    String TAG = "DBT-AliDunManager";
    void initApplication(Context context);
    void init(Context context);
    String getSecuritySession();
}
