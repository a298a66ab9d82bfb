/*
 * Checks that the host lookup answers from the configured group for known and unknown business
 * names. It then runs loadSafelyHost against StandInServer, waits until the backup hosts are
 * stored in shared preferences, and checks that a production URL is rewritten onto the backup
 * host.
 */
package com.weltaria.common.net;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** Hosts from assets/urlGroup.json, and the disaster-recovery hosts fetched from the server. */
@RunWith(RobolectricTestRunner.class)
public class DBTNetHostTest {
    @Test
    public void hostsComeFromUrlGroupAndTheBackupHostsAreFetched() throws Exception {
        DBTNetHost hosts = DBTNetHost.getInstance();
        assertEquals("http://127.0.0.1:18080", hosts.getBizHost("pay"));
        assertEquals("127.0.0.1:18080", hosts.getBizIp("adsup"));
        // An unknown business name gives an empty string, not null.
        assertEquals("", hosts.getBizHost("nosuchbiz"));
        assertEquals("local", hosts.getNetGroup());

        StandInServer.start();
        hosts.loadSafelyHost();
        // The fetch finishes on its own time, so the test waits up to ten seconds for the
        // preference to be non-empty; without the wait the JSON parse below could read an empty
        // string.
        await(() -> !SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "APP_DISEASE_CONFIG_HOST", "").isEmpty(), 10_000);
        JSONObject dr = new JSONObject(SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "APP_DISEASE_CONFIG_HOST", ""));
        assertEquals("127.0.0.1:18080", dr.getString("sdk"));
        // Only the scheme and host change; the path /OpsServ/getBanhao.do is kept as given.
        assertEquals("http://127.0.0.1:18080/OpsServ/getBanhao.do",
                UrlConstants.getUrlWithBackup("http://ops.example/OpsServ/getBanhao.do"));
    }
}
