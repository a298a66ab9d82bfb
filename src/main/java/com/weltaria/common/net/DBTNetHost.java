/*
 * Keeps a singleton table of SDK, per-game and CDN hosts and IPs, parsed once from the asset
 * urlGroup.json. That asset may be plain JSON or AES-encrypted. The constructor fills config_map
 * first, then loads the cached recovery hosts from SharedPreferences. Domain lookups then swap the
 * URL's registrable domain for a recovery host when one is set. loadSafelyHost fetches fresh
 * recovery hosts but only stores them, so they take effect when cacheSafeHost next reads them.
 * Lookups throw RuntimeException when parsing failed before config_map was created.
 */
package com.weltaria.common.net;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 域名加密解密管理类
 */
public class DBTNetHost {

    /**
     * volatile is required for the double-checked locking in getInstance. Without it, another
     * thread could see a reference to a partly built instance.
     */
    private static volatile DBTNetHost instance = null;

    private static String TAG = "COM-NetHost";

    /**
     * Passed to AESCrypt.decrypt when the asset text is not recognised as plain JSON.
     */
    private static String API_KEY = "YOUR_API_KEY";
    @SuppressWarnings("SpellCheckingInspection")
    private HashMap<String, Map<String, String>> config_map;

    /**
     * Comes from the top-level "group" field and stays null if parsing failed before that field
     * was read.
     */
    private String netGroup;

    /**
     * The first call runs the constructor on the calling thread, including asset I/O, parsing and
     * a SharedPreferences read. The lock is taken only while instance is still null.
     */
    public static DBTNetHost getInstance() {
        if (instance == null) {
            synchronized (DBTNetHost.class) {
                if (instance == null) {
                    instance = new DBTNetHost();
                }
            }
        }
        return instance;
    }

    /**
     * @brief 从Assets里面读取配置文件
     */
    public String getFromAssets(String fileName) {
        // Lines are joined with no separator, so the lines "{" and "}" become "{}". An empty file
        // yields "", and any read failure yields null.
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(UserAppHelper.curApp().getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;

            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Result;
    }

    /**
     * @brief 通过接口getBizHost拿到当前的SDK业务真实的domain url
     */
    @SuppressWarnings("ConstantConditions")
    public String getBizHost(String value) {
        // A missing config raises an unchecked exception. A missing key only logs and returns "".
        if (config_map == null) {
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        } else {
            try {
                // If parsing stopped before "sdk" was stored, subMap is null and containsKey
                // throws. The catch below turns that into "".
                Map<String, String> subMap = config_map.get("sdk");
                String key = value + "_domain";
                if (subMap.containsKey(key)) {
                    String domain =  subMap.get(key);
                    // SDK domains are rewritten with configSDKHost when that value is set, and
                    // returned unchanged otherwise.
                    String targetDomain = getTransferHost(domain, true);
                    DBTLogger.LogD(TAG, String.format("当前通过接口getBizHost 获取的值为   BIZID = %s,VALUE = %s", value, targetDomain));
                    return targetDomain;
                } else {
                    DBTLogger.LogD(TAG, "bizId 不存在，请检查 bizId");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DBTLogger.LogE(TAG, "获取 bizId 报错");
            }
        }
        return "";
    }

    /**
     * @brief 通过接口 通过 dr 拿到当前的SDK灾备域名称
     */
    @SuppressWarnings("ConstantConditions")
    private String getDiseaseHost() {
        // Returns dr_domain without getTransferHost, so the recovery endpoint is never redirected
        // by the recovery hosts it serves.
        if (config_map == null) {
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        } else {
            try {
                Map<String, String> subMap = config_map.get("sdk");
                String key = "dr_domain";
                if (subMap.containsKey(key)) {
                    String domain =  subMap.get(key);
                    DBTLogger.LogD(TAG, String.format("当前通过接口获取灾备域名的取值为   BIZID = %s,VALUE = %s", "dr", domain));
                    return domain;
                } else {
                    DBTLogger.LogD(TAG, "bizId 不存在，请检查 bizId");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DBTLogger.LogE(TAG, "获取 bizId 报错");
            }
        }
        return "";
    }

    /**
     * @brief 通过接口getBizIp拿到当前的SDK业务真实的ip
     */
    @SuppressWarnings("ConstantConditions")
    public String getBizIp(String value) {
        // IPs are returned as stored and are never rewritten by the recovery hosts.
        if (config_map == null) {
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        } else {
            try {
                Map<String, String> subMap = config_map.get("sdk");
                String key = value + "_ip";
                if (subMap.containsKey(key)) {
                    String ip =  subMap.get(key);
                    DBTLogger.LogD(TAG, String.format("当前通过接口getBizIp 获取的值为   BIZID = %s,VALUE = %s", value, ip));
                    return ip;
                } else {
                    DBTLogger.LogD(TAG, "bizId 不存在，请检查 bizId");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DBTLogger.LogE(TAG, "获取 bizId 报错");
            }
        }
        return "";
    }

    /**
     * @brief 通过接口getGameBizDomain拿到当前游戏业务真实的domain url
     */
    @SuppressWarnings("ConstantConditions")
    public String getGameBizDomain(String gamekey, String value) {
        if (config_map == null) {
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        } else {
            try {
                // An unknown gamekey gives a null subMap. The NullPointerException from
                // containsKey is caught and the method returns "".
                Map<String, String> subMap = config_map.get(gamekey);
                String key = value + "_domain";
                if (subMap.containsKey(key)) {
                    String domain =  subMap.get(key);
                    // Game domains are rewritten with configGameHost, not configSDKHost.
                    String targetDomain = getTransferHost(domain, false);
                    DBTLogger.LogD(TAG, String.format("当前通过接口getGameBizDomain 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gamekey, value, targetDomain));
                    return targetDomain;
                } else {
                    DBTLogger.LogD(TAG, "bizId 不存在，请检查 bizId");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DBTLogger.LogE(TAG, "获取 bizId 报错");
            }
        }
        return "";
    }

    /**
     * @brief 通过接口getGameCDNDomain拿到当前游戏CDN的domain url
     */
    @SuppressWarnings("ConstantConditions")
    public String getGameCDNDomain(String key) {
        if (config_map == null) {
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        } else {
            try {
                // CDN entries only ever hold "_domain" keys, and they are rewritten with the game
                // recovery host.
                Map<String, String> subMap = config_map.get("game_cdn");
                String tempKey = key + "_domain";
                if (subMap.containsKey(tempKey)) {
                    String domain =  subMap.get(tempKey);
                    String targetDomain = getTransferHost(domain, false);
                    DBTLogger.LogD(TAG, String.format("getGameCDNDomain 获取的值为 = %s", targetDomain));
                    return targetDomain;
                } else {
                    DBTLogger.LogD(TAG, "bizId 不存在，请检查 bizId");
                }
            } catch (Exception e) {
                e.printStackTrace();
                DBTLogger.LogE(TAG, "获取 bizId 报错");
            }
        }
        return "";
    }

    @SuppressWarnings("ConstantConditions")
    public String getGameBizIp(String gamekey, String value) {
        if (config_map == null) {
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        } else {
            try {
                // Uses the same per-game map as getGameBizDomain. The ip is returned unchanged.
                Map<String, String> subMap = config_map.get(gamekey);
                String key = value + "_ip";
                if (subMap.containsKey(key)) {
                    String ip =  subMap.get(key);
                    DBTLogger.LogD(TAG, String.format("当前通过接口getGameBizIp 获取的值为 GAMEKEY = %s, BIZID = %s,VALUE = %s", gamekey, value, ip));
                    return ip;
                } else {
                    DBTLogger.LogD(TAG, "gameKey bizId 不存在，请检查 gameKey_bizId = " + gamekey + "_" + value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DBTLogger.LogE(TAG, "获取 bizId 报错");
            }
        }
        return "";
    }

    public String getNetGroup() {
        // Returns "" rather than null when "group" was never parsed.
        return netGroup == null ? "" : netGroup;
    }

    /**
     * 数据解密
     * @param config 传入的数据
     * @return 解密后的数据
     */
    public String getDecryptConfig(String config) {
        // Text containing "appId" is taken as plain JSON. Anything else is decrypted. If
        // decryption fails, the input comes back unchanged, and the JSON parse in resolveBagData
        // then rejects it. Null or empty input is returned as is.
        String decryptConfig = config;
        if (!TextUtils.isEmpty(decryptConfig)) {
            boolean validData = decryptConfig.contains("appId");
            if (!validData) {
                try {
                    decryptConfig = AESCrypt.decrypt(decryptConfig, API_KEY, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return decryptConfig;
    }

    /**
     * @brief解析JSONArray，生成子Map
     */
    private void addSubMap(JSONArray array, Map<String, String> getMap) throws JSONException {
        // Every element must have "biz" or a JSONException propagates. For example,
        // {"biz":"pay","domain":"d","ip":"i"} yields "pay_domain"="d" and "pay_ip"="i". A repeated
        // biz overwrites the earlier values.
        for (int i = 0; i < array.length(); i++) {
            JSONObject subJsonObject = array.getJSONObject(i);
            String key = subJsonObject.getString("biz");
            String subKey;
            if (subJsonObject.has("domain")) {
                subKey = key + "_domain";
                String subValue = subJsonObject.getString("domain");
                getMap.put(subKey, subValue);
            }
            if (subJsonObject.has("ip")) {
                subKey = key + "_ip";
                String subValue = subJsonObject.getString("ip");
                getMap.put(subKey, subValue);
            }
        }
    }

    /**
     * @brief 从Urlgroup文件，解析获取到策略分组到 sdk - game 的json对象映射关系
     */
    private void resolveBagData() throws Exception {
        // Any failure is printed and then rethrown as a plain Exception, which loses its original
        // type. The constructor relies on this to skip cacheSafeHost.
        try {
            String jsonString = getFromAssets("urlGroup.json");
            String decryptJsonString = getDecryptConfig(jsonString);
            JSONObject jsonObject = new JSONObject(decryptJsonString);
            if (DBTLogger.isShowLog()) {
                DBTLogger.LogD(TAG, "当前数据为=\n" + jsonObject.toString(4));
            }
            // "group", "sdk", "game" and "game_cdn" are all required, because getString and
            // getJSONArray throw when a field is absent.
            netGroup = jsonObject.getString("group");
            JSONArray sdkArray = jsonObject.getJSONArray("sdk");
            // config_map is assigned before the rest is parsed. A later failure leaves it non-null
            // but partial, so the getters return "" instead of throwing.
            config_map = new HashMap<>();
            Map<String, String> subMap = new HashMap<>();
            addSubMap(sdkArray, subMap);
            config_map.put("sdk", subMap);

            JSONArray apkArray = jsonObject.getJSONArray("game");
            String key;

            for (int i = 0; i < apkArray.length(); i++) {
                Map<String, String> subGameMap = new HashMap<>();
                JSONObject subJsonObject = apkArray.getJSONObject(i);
                key = subJsonObject.getString("game_key");
                JSONArray subArray = subJsonObject.getJSONArray("domains");
                addSubMap(subArray, subGameMap);
                // A game_key of "sdk" would replace the SDK map stored above, because puts into
                // config_map are applied in order.
                config_map.put(key, subGameMap);
            }

            Map<String, String> subCdnMap = new HashMap<>();
            JSONArray cdnArray = jsonObject.getJSONArray("game_cdn");
            for (int i = 0; i < cdnArray.length(); i++) {
                JSONObject subJsonObject = cdnArray.getJSONObject(i);
                String cdnKey = subJsonObject.getString("cdn_key");
                String subKey;
                if (subJsonObject.has("domain")) {
                    subKey = cdnKey + "_domain";
                    String subValue = subJsonObject.getString("domain");
                    subCdnMap.put(subKey, subValue);
                }
            }
            // This is stored last, so it replaces any game entry whose game_key is "game_cdn".
            config_map.put("game_cdn", subCdnMap);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("HOST_RESOLVE_ERROR!");
        }
    }

    /**
     * Set only by loadDiseaseConfig. Null or empty means game and CDN domains are returned
     * unchanged.
     */
    private String configGameHost;

    /**
     * Set only by loadDiseaseConfig. Null or empty means SDK domains are returned unchanged.
     */
    private String configSDKHost;

    /**
     * isSDK picks which recovery host to apply. With no host configured for that side, the remote
     * URL is returned untouched.
     */
    private String getTransferHost(String remote, boolean isSDK) {
        if (isSDK) {
            // 判断 配置不为空，则采用 配置地址进行处理，否则 使用原地址
            if (!TextUtils.isEmpty(configSDKHost)) {
                return transferUrlHost(remote, configSDKHost);
            }
        } else {
            if (!TextUtils.isEmpty(configGameHost)) {
                return transferUrlHost(remote, configGameHost);
            }
        }
        return remote;
    }

    /**
     * 提取url，先提取唯一特征、再把独立特征与二级域名后的路径替换
     */
    private String transferUrlHost(String sourceUrl, String targetUrl) {

        try {
            // An unparsable URL is caught and the source is returned unchanged.
            URL url = new URL(sourceUrl);
            String tempTailCharater = null;
            String host = url.getHost();
            // This is checked before the list so a .com.cn host keeps both labels as its suffix.
            // Otherwise it would match "cn" and take "com" as the domain label.
            if (host.endsWith("com.cn")) {
                tempTailCharater = "com.cn";
            } else {
                List<String> tailCharaters = Arrays.asList("com", "cn", "pw", "net");
                // The first suffix in list order that the host ends with wins. A host with no
                // match is logged and returned unchanged.
                for (String temp : tailCharaters) {
                    if (host.endsWith(temp)) {
                        tempTailCharater = temp;
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(tempTailCharater)) {
                // For example, host "api.foo.com" with suffix "com" becomes "api.foo". Its last
                // label "foo" gives srcHost "foo.com".
                String mUrl = host.replace("." + tempTailCharater, "");
                List<String> spliteList = Arrays.asList(mUrl.split("\\."));
                if (spliteList.size() > 0) {
                    String srcHost = spliteList.get(spliteList.size() - 1) + "." + tempTailCharater;
                    String results = sourceUrl.replace(srcHost, targetUrl);
                    return results;
                }
            } else {
                DBTLogger.LogE(TAG, "注意，未找到对应的顶级域名");
                return sourceUrl;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return sourceUrl;
    }

    /**
     * Expects a JSON object with string fields "sdk" and "game", read in that order. If "game" is
     * missing, configSDKHost is already updated and configGameHost keeps its old value. On a parse
     * error both keep their old values.
     */
    private void loadDiseaseConfig(String requestResult) {
        try {
            JSONObject requestJson = new JSONObject(requestResult);
            configSDKHost = requestJson.getString("sdk");
            configGameHost = requestJson.getString("game");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief cache本地历史灾备信息
     */
    public void cacheSafeHost() {
        // An empty value means no recovery config has been stored yet. In that case both recovery
        // hosts stay unset.
        String requestResult = SharedPreferencesUtil.getInstance()
                .getString(UserAppHelper.curApp(), "APP_DISEASE_CONFIG_HOST", "");
        if (!TextUtils.isEmpty(requestResult)) {
            DBTLogger.LogD(TAG, "当前加载的本地配置灾备host为= " + requestResult);
            loadDiseaseConfig(requestResult);
        } else {
            DBTLogger.LogD(TAG, "当前本地未找到灾备配置");
        }
    }

    /**
     * @brief 调用接口，加载线上的灾备配置
     */
    public void loadSafelyHost() {
        String id = UnionIdUtils.getInstance().getUmengAppKey();
        String url_path = String.format(Locale.US, "/dr/drcfg?id=%s", id);
        String base_url = getDiseaseHost();
        if (TextUtils.isEmpty(base_url)) {
            Log.d(TAG, "当前未获取的在线灾备配置URL");
        } else {
            String url = base_url + url_path;
            // The response is only saved to SharedPreferences. configSDKHost and configGameHost
            // stay as they are until cacheSafeHost runs again.
            Response.Listener<String> mListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String requestResult) {
                    Log.d(TAG, "当前获取的在线灾备配置为" + requestResult);
                    // An empty reply is not stored, so the earlier cached config survives it.
                    if (!TextUtils.isEmpty(requestResult)) {
                        SharedPreferencesUtil.getInstance().setString("APP_DISEASE_CONFIG_HOST", requestResult);
                    }
                }
            };

            Response.ErrorListener errListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request is only logged, and the cached recovery config stays
                    // unchanged.
                    DBTLogger.LogD(TAG, "当前获取的在线灾备配置请求失败...");
                }
            };
            DBTLogger.LogD(TAG, "即将请求灾备网络在线配置");
            StringRequest stringRequest = new StringRequest(url, mListener, errListener) {
                protected boolean useFrameworkEncryption() {
                    return true;
                }
            };
            // The request is queued and the method returns before any response arrives.
            VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Both steps share one try, so a parse failure also skips loading the cached recovery hosts.
     * The exception is swallowed and the instance is still created, with config_map null or
     * partial.
     */
    private DBTNetHost() {
        try {
            resolveBagData();
            cacheSafeHost();
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogE("当前域名文件解析失败，请检查！！！");
        }
    }
}
