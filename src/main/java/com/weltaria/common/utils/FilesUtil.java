/*
 * Reports whether a file of this name exists in the APK's assets.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.io.InputStream;

public class FilesUtil {
    public static boolean assetFileExists(Context ctx, String fileName) {
        // open throws when the file is missing, so any exception means no file.
        try (InputStream in = ctx.getAssets().open(fileName)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }
}
