/*
 * Logs the file's absolute path and always returns 0 without loading anything. A null soFile
 * throws NullPointerException.
 */
package com.weltaria.common.managers;

import android.content.Context;

import com.weltaria.common.utils.DBTLogger;

import java.io.File;

/**
 * @Description: 装载so管理器(测试)
 */
public class SetupManagerTest implements SetupManager{
    @Override
    public int setupFile(Context context, File soFile) {
        DBTLogger.LogD(TAG,"setup file:"+soFile.getAbsolutePath());
        return 0;
    }
}
