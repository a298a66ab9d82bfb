/*
 * Talks to the login server with form POSTs through the shared Volley queue and turns each JSON
 * answer into a callback. login sends the device id and package, plus the openId, type and
 * nickname of a non-tourist channel account, then stores the user id it gets back in preferences.
 * download and upload send that stored id, so without a successful login first they go out with an
 * empty id. Every path ends in a callback, including a missing host, a network error and
 * unparsable text.
 */
package com.weltaria.common.login;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.tallara.dbtlogin.DBTLoginUtil;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Cloud account and cloud save on the login server (host "login" of urlGroup.json): the device's
 * player, or the channel account it signed in with, gets a user id; each key's value is kept under
 * that id. The server answers {"code":1,...} on success; its code is handed on, and 0 stands for no
 * answer.
 */
public class SyncInfoManagerImp implements SyncInfoManager {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAIL = 0;
    public static final String SP_USER_ID = "sync_user_id";

    @Override
    public void login(final ISyncInfoLoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", UserAppHelper.getDeviceId(false));
        params.put("pkg", UserAppHelper.curApp().getPackageName());
        // Passes a null activity; a tourist or typeless account leaves the request device-only.
        UserInfo channelUser = DBTLoginUtil.getInstance().getUserInfo(null);
        if (channelUser != null && channelUser.type != null && channelUser.type != UserInfo.UserType.TOURIST) {
            params.put("openId", channelUser.openId);
            params.put("type", channelUser.type.name());
            if (channelUser.nickName != null) {
                params.put("nickName", channelUser.nickName);
            }
        }
        post("/sync/login", params, new Answer() {
            @Override
            public void onAnswer(int code, JSONObject answer) {
                UserInfo info = null;
                // Only a code 1 answer that carries a user is parsed; a code 1 answer without one
                // still reports 1, with a null user.
                if (code == CODE_SUCCESS && answer.has("user")) {
                    info = new Gson().fromJson(answer.optJSONObject("user").toString(), UserInfo.class);
                    // Stored for download and upload, which read it back under the same key.
                    SharedPreferencesUtil.getInstance().setString(SP_USER_ID, info.userId);
                }
                callback.onSuccess(code, info);
            }
        });
    }

    @Override
    public void downloadInfo(final String key, final ISyncInfoCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", getUserId());
        params.put("key", key);
        post("/sync/download", params, new Answer() {
            @Override
            public void onAnswer(int code, JSONObject answer) {
                // Falls back to the requested key and an empty value when the answer lacks them,
                // so {"code":1,"value":"abc"} reports (1, key, "abc").
                callback.onSuccess(code, answer.optString("key", key), answer.optString("value", ""));
            }
        });
    }

    @Override
    public void uploadInfo(final String key, String value, final ISyncInfoCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", getUserId());
        params.put("key", key);
        params.put("value", value);
        post("/sync/upload", params, new Answer() {
            @Override
            public void onAnswer(int code, JSONObject answer) {
                callback.onSuccess(code, answer.optString("key", key), answer.optString("value", ""));
            }
        });
    }

    private String getUserId() {
        // Empty until a login succeeds with a user.
        return SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), SP_USER_ID, "");
    }

    private interface Answer {
        void onAnswer(int code, JSONObject answer);
    }

    private void post(String path, final Map<String, String> params, final Answer answer) {
        String host = DBTNetHost.getInstance().getBizHost("login");
        // No host means no request: the answer comes back at once, on the caller's thread, with
        // code 0.
        if (TextUtils.isEmpty(host)) {
            answer.onAnswer(CODE_FAIL, new JSONObject());
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, host + path, response -> {
            try {
                JSONObject json = new JSONObject(response);
                // A JSON answer without a code counts as 0, so {"user":{}} on its own is a
                // failure.
                answer.onAnswer(json.optInt("code", CODE_FAIL), json);
            } catch (Exception e) {
                DBTLogger.LogE(TAG, "bad answer: " + response);
                // Text that is not a JSON object is logged and reported as 0 with an empty object,
                // so callbacks can read fields without a null check.
                answer.onAnswer(CODE_FAIL, new JSONObject());
            }
        }, error -> {
            DBTLogger.LogE(TAG, "request failed: " + error);
            answer.onAnswer(CODE_FAIL, new JSONObject());
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(request);
    }
}
