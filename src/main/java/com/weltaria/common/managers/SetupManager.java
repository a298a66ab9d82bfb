/*
 * Declares a step that takes a context and a library file and returns an int result.
 */
package com.weltaria.common.managers;

import android.content.Context;

import java.io.File;

/**
 * @Description: 装载so管理器
 */
public interface SetupManager {
    String TAG = "DBT-SetupManager";

    int setupFile(Context context, File soFile);
}
