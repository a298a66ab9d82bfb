/*
 * Declares analytics calls: setup with a Context, named events carrying a Bundle of parameters,
 * and string user properties, all obtained through DBTClient.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.os.Bundle;

/**
 * Firebase Analytics; no implementation in this build, so DBTClient hands out a no-op.
 */
public interface FirebaseManager {
    String TAG = "DBT-FirebaseManager";

    void init(Context context);

    void onEventBundle(String name, Bundle params);

    void setUserProperty(String name, String value);
}
