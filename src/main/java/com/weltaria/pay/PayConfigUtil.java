/*
 * Loads PayItem entries from the asset payConfig.json once and looks them up by sku. A lazily
 * created singleton holds the list; init must run before getPayItem can find anything, and
 * getPayItem returns an empty PayItem rather than null when nothing matches.
 */
package com.weltaria.pay;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.FilesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PayConfigUtil {
    public static final String TAG = "DBT-PayConfigUtil";
    private final String fileName = "payConfig.json";
    private List<PayItem> list = null;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PayConfigUtil instance = null;

    private PayConfigUtil(){
        list = new ArrayList<>();
    }

    public static PayConfigUtil getInstance(){
        if (instance == null) {
            synchronized (PayConfigUtil.class) {
                if (instance == null) {
                    instance = new PayConfigUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context context){
        try {

            // Returns early once entries are loaded, so repeated init calls parse the asset only
            // once; a missing or empty file leaves the list empty, so a later call tries again.
            if (list != null && list.size() > 0) {
                return;
            }
            boolean isExist = FilesUtil.assetFileExists(context,fileName);
            DBTLogger.LogD(TAG, "判断PayConfig.json是否存在：" + isExist);
            if (isExist) {
                String jsonData = getJson(context,fileName);//获取assets目录下的json文件数据

                Type listType = new TypeToken<List<PayItem>>() {}.getType();

                // An empty file keeps the empty list made by the constructor.
                if (jsonData != null && !jsonData.equals("")) {
                    list = new Gson().fromJson(jsonData, listType);
                }

                DBTLogger.LogD(TAG, "PayConfig.json中的配置长度为：" + list.size());

                DBTLogger.LogD(TAG, "PayConfig.json中的内容为：" + list.toString());
            }

        }catch (Exception e){
            // Any failure, parse errors included, is only printed, and init returns normally.
            e.printStackTrace();
        }

    }


    /**
     *获取assets目录下json文件数据的方法
     *
     * @param fileName  文件名
     * @return  返回获取到的字符串
     */
    private String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();

        AssetManager assetManager = context.getAssets();

        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined without newlines, which JSON tolerates since line breaks there
                // are only whitespace.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After an IOException this returns whatever was read so far, possibly an empty string.
        return stringBuilder.toString();
    }

    public PayItem getPayItem(String sku) {
        if (list == null || list.size() == 0 || TextUtils.isEmpty(sku)) {
            return new PayItem();
        }
        // Linear search; with duplicate skus the first entry in file order wins.
        for(PayItem item : list){
            if(item.getSku().equals(sku)){
                return item;
            }
        }
        return new PayItem();
    }



}
