/*
 * Wires the Cocos2d-x activity to VALDARIXPlug. onCreate registers this activity and starts the
 * permission request, and the lifecycle callbacks forward activity and permission results. The
 * static methods turn native results into script messages through sendMessageToJS.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.plug.js.VALDARIXPlug;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The game's launcher activity: registers itself with VALDARIXPlug, asks the launch privacy and
 * permissions, hands its results on to the SDK, and hands the login, reward and pay results to
 * the scripts.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VALDARIXPlug.appActivity = this;
        VALDARIXPlug.setGameActivity(this);
        VALDARIXConfigure.requestPermissions(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the plug, so both the base activity and the SDK see every result,
        // whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        VALDARIXPlug.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VALDARIXPlug.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The plug is torn down before super.onDestroy, while the activity is still alive.
        VALDARIXPlug.onDestory();
        super.onDestroy();
    }

    /** Login result: the user's JSON, or {"code":n} on failure. */
    public static void LoginSdk(String json) {
        // json is passed through unchanged, so it must already be valid JSON text.
        VALDARIXPlug.sendMessageToJS("LoginSdk", json);
    }

    /** Rewarded video result: 1 rewarded, 0 not. */
    public static void videoOk(int code) {
        // Sent as bare digits, e.g. code 1 becomes the text 1.
        VALDARIXPlug.sendMessageToJS("videoOk", String.valueOf(code));
    }

    /** Pay result: the order number, or "-1" on failure. */
    public static void zhiFuSuccess(String orderNo) {
        // JSONObject.quote wraps and escapes the text, so the script gets a JSON string: "-1"
        // arrives as the quoted string, not the number -1.
        VALDARIXPlug.sendMessageToJS("zhiFuSuccess", JSONObject.quote(orderNo));
    }
}
