/*
 * Contract each login provider implements: start login with id and key, and receive forwarded
 * results and new intents.
 */
package com.tallara.dbtlogin;

import android.app.Activity;
import android.content.Intent;

public interface IDBTLoginChannel {
    void login(Activity activity,String id,String key, IDBTLoginCallback callback);
    void logout(Activity activity);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Activity activity, Intent intent);

}
