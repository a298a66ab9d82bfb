/*
 * Rewrites a server URL to the backup host stored in preferences, if one is stored, and returns it
 * unchanged otherwise.
 */
package com.weltaria.common.net;

import android.net.Uri;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * Server URLs, moved to the disaster-recovery SDK host when one is stored.
 */
public class UrlConstants {
    public static String getUrlWithBackup(String url) {
        try {
            String config = SharedPreferencesUtil.getInstance()
                    .getString(UserAppHelper.curApp(), "APP_DISEASE_CONFIG_HOST", "");
            // The stored value is JSON whose "sdk" field names the host; an empty preference or a
            // missing field leaves the URL as it is.
            String host = TextUtils.isEmpty(config) ? "" : new JSONObject(config).optString("sdk");
            if (!TextUtils.isEmpty(host)) {
                // Only the authority changes: scheme, path and query are kept, and a host written
                // with :port sets the port too.
                return Uri.parse(url).buildUpon().encodedAuthority(host).build().toString();
            }
        } catch (Exception e) {
            // keep the url as given
        }
        return url;
    }
}
