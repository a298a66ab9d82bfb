package com.valdarix.api.utils;

import com.weltaria.common.UserApp;

import java.io.File;

public class FileUtils {

    /**
     * The folder where the own ad API keeps the files of its ads.
     */
    public static String getLocatDirPath() {
        return new File(UserApp.curApp().getCacheDir(), "dbtapi").getPath();
    }
}
