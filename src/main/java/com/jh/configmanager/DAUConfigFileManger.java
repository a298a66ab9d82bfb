/*
 * Picks the ad configuration text the SDK runs with, choosing between a bundled asset and a copy
 * in the app's files directory. readAssest loads the asset for the device country, falling back to
 * the OTHER and then the CN asset, decrypts it and caches it; if no copy exists yet, it also
 * copies that asset into files/AdzConfig.json. getConfigContant returns the asset text on the
 * first launch, and later prefers the stored file when its appId matches the asset's and it
 * mentions a country. modifyNetConfig replaces the stored file by writing a temp file and renaming
 * it, keeping the old file as a backup.
 */
package com.jh.configmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;

import gson.config.bean.local.AdzConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class DAUConfigFileManger {
    private static final String ADZ_CONFIG_FILE_MD5KEY = "ADZ_CONFIG_FILE_MD5";
    /**
     * Decrypted asset text, cached after the first non-empty readAssest; once set, the country is
     * not looked up again.
     */
    private String mAssetsData;
    /**
     * Set once the first launch has returned the asset, so only the first getConfigContant call
     * during a first launch skips the stored file.
     */
    private boolean firstLuncherAssest = false;
    public static final String ADZ_CONFIG = "AdzConfig_";

    public static final String ADZ_CONFIG_FILE_OTHER = "AdzConfig_OTHER.json";
    public static final String ADZ_CONFIG_FILE = "AdzConfig.json";
    public static final String ADZ_CONFIG_FILE_TEMP = "AdzConfigtemp.json";
    public static final String ADZ_CONFIG_FILE_BK = "AdzConfigbk.json";
    public static final String JSON_NAME = ".json";

    public static final String ADZ_CONFIG_FILE_CN = "AdzConfig_CN.json";

    /**
     * Key passed to AESCrypt.decrypt for encrypted configs.
     */
    private static String API_KEY = "PLACEHOLDER_KEY0";

    private DAUConfigFileManger() {
    }

    private static DAUConfigFileManger instance;

    /**
     * Lazily creates the single instance with double-checked locking on the class; readAssest's
     * cache lives on this instance.
     */
    public static DAUConfigFileManger getInstance() {
        if (null == instance) {
            synchronized (DAUConfigFileManger.class) {
                if (null == instance) {
                    instance = new DAUConfigFileManger();
                }
            }
        }
        return instance;
    }

    private String readAssest(Context ctx) {
        DAULogger.LogDForConfig(" readAssest mAssetsData != null ? : " + (mAssetsData != null));
        if (!TextUtils.isEmpty(mAssetsData)) {
            return mAssetsData;
        }
        String country = UserAppHelper.getOsCountryCode(ctx);
        DAULogger.LogDForConfig("readAssest country :" + country);
        String assetFile = "";
        String fileString = "";
        if (!TextUtils.isEmpty(country)) {
            // A device country of "us" gives AdzConfig_US.json.
            assetFile = ADZ_CONFIG + country.toUpperCase() + JSON_NAME;
            fileString = getCountryAsset(ctx, assetFile);
        }

        if (TextUtils.isEmpty(fileString)) {
            DAULogger.LogDForConfig("readAssest OTHER :");
            assetFile = ADZ_CONFIG_FILE_OTHER;
            fileString = getCountryAsset(ctx, ADZ_CONFIG_FILE_OTHER);
        }

        if (TextUtils.isEmpty(fileString)) {
            DAULogger.LogDForConfig("readAssest CN :");
            assetFile = ADZ_CONFIG_FILE_CN;
            fileString = getCountryAsset(ctx, ADZ_CONFIG_FILE_CN);
        }

        if (TextUtils.isEmpty(fileString)) {
            DAULogger.LogDForConfig("readAssest 失败 :");
        }


        //Copy 文件到files目录下
        File file = new File(ctx.getFilesDir(), ADZ_CONFIG_FILE);
        // An existing stored file is not overwritten here, so a config saved by modifyNetConfig
        // survives; the copy is the raw, possibly encrypted asset.
        if (!file.exists()) {
            copyAssets(ctx, assetFile, file);
        }
        mAssetsData = getDecryptConfig(fileString);
        return mAssetsData;
    }

    private String getCountryAsset(Context ctx, String assetFile) {
        // Lines are joined without separators; a failed open is logged and yields an empty string.
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(ctx.getAssets().open(assetFile)));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            DAULogger.LogDForConfig(assetFile + ":getCountryAsset失败");
        }
        return sb.toString();
    }

    private String getAppid(String config) {
        // Returns null for empty input, unparseable JSON or a blank appId.
        if (config == null || config.length() == 0) {
            return null;
        }
        AdzConfig adzConfig = null;
        try {
            Gson gson = new Gson();
            adzConfig = gson.fromJson(config, AdzConfig.class);
        } catch (Exception e) {
            DAULogger.LogDForConfig("Exception e : " + config);
        }
        if (adzConfig != null && !TextUtils.isEmpty(adzConfig.getAppId())) {
            DAULogger.LogDForConfig("getAppid appid : " + adzConfig.getAppId());
            return adzConfig.getAppId();
        }
        return null;
    }

    public String getConfigContant(Context ctx) {
        String assetStr = readAssest(ctx);
        int luncherCount = BaseActivityHelper.getUserLauncherCount();
        DAULogger.LogDForConfig("getConfigContant luncherCount :" + luncherCount);
        //先判断 是否是第一次启动
        if (luncherCount <= 1 && !firstLuncherAssest) {
            firstLuncherAssest = true;
            return assetStr;
        }
        File file = new File(ctx.getFilesDir(), ADZ_CONFIG_FILE);
        String fileStr = readConfigContant(file);
        fileStr = getDecryptConfig(fileStr);
        // When neither text yields an appId, both sides are null and TextUtils.equals treats them
        // as equal. A missing stored file gives null here and fails hasCountry, so the asset is
        // returned.
        if (TextUtils.equals(getAppid(assetStr), getAppid(fileStr)) && hasCountry(fileStr)) {
            return fileStr;
        }
        return assetStr;
    }

    private boolean hasCountry(String file) {
        if (file == null) {
            return false;
        }
        // A plain substring test on the text, not a parsed field.
        return file.contains("country");
    }

    public boolean modifyNetConfig(Context ctx, String modifyConfig) {
        File file = new File(ctx.getFilesDir(), ADZ_CONFIG_FILE);
        File fileTemp = new File(ctx.getFilesDir(), ADZ_CONFIG_FILE_TEMP);
        // The new text goes to the temp file first, so the live file is only replaced after a
        // successful write.
        boolean result = writeConfigContant(ctx, fileTemp, modifyConfig);
        if (result) {
            //重命名文件为bk,写入成功，文件问题为最新
            File fileBk = new File(ctx.getFilesDir(), ADZ_CONFIG_FILE_BK);
            // The current file becomes the backup before the temp file takes its name.
            file.renameTo(fileBk);
            fileTemp.renameTo(file);
            return true;
        } else {
            DAULogger.LogE("写入失败");
        }

        return false;
    }

    public boolean writeConfigContant(Context ctx, File file, String configStr) {
        if (configStr == null) {
            // A null config counts as success without writing anything.
            return true;
        }
        try {
            // The FileWriter opens in append mode, and a line break is added after the text.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
            bw.write(configStr);
            bw.newLine();
            bw.flush();
            bw.close();
            return true;
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }

    }

    private String readConfigContant(File file) {
        try {
            // Each line is trimmed and the lines are joined without separators; any failure, such
            // as a missing file, returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line.trim().replaceAll("\r|\n", ""));
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean copyAssets(Context ctx, String assetFileName, File file) {
        AssetManager assetManager = ctx.getAssets();
        //Copy 文件到files目录下
        try {
            InputStream is = assetManager.open(assetFileName);
            OutputStream fos = new FileOutputStream(file);
            // Copies in 1024-byte chunks; an IOException is logged and returns false.
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            is.close();
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            DAULogger.LogDForConfig(assetFileName + ":Copy失败");
        }
        return false;
    }

    public String getDecryptConfig(String fileStr) {
        // Text containing "appId" is taken as plain JSON, and any other non-empty text is
        // decrypted; if decryption throws, the input is returned unchanged.
        if (!TextUtils.isEmpty(fileStr) && !fileStr.contains("appId")) {
            try {
                fileStr = AESCrypt.decrypt(fileStr, API_KEY, null);
            } catch (Exception e) {
                DAULogger.LogDForConfig("getDecryptConfig e : " + e.getMessage());
                e.printStackTrace();
            }
        }

        return fileStr;
    }

    public static String getAdzConfigAppId(Context ctx) {
        DAULogger.LogDForConfig("getAdzConfigAppId DAUAdzManager.getInstance().appId :" + DAUAdzManager.getInstance().appId);

        // An appId already held by DAUAdzManager wins; otherwise it comes from the bundled asset,
        // giving "" when the asset is empty and null when it has no appId.
        if(!TextUtils.isEmpty(DAUAdzManager.getInstance().appId)){
            return DAUAdzManager.getInstance().appId;
        }
        String assetStr = getInstance().readAssest(ctx);
        if (TextUtils.isEmpty(assetStr)) {
            return "";
        }
        return getInstance().getAppid(assetStr);
    }

}
