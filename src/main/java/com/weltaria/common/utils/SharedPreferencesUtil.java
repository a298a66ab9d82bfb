/*
 * Puts all SDK preferences in one private file. Forms without a Context use the app context from
 * UserAppHelper, so both forms share the same keys. Writes use apply: the new value can be read at
 * once and reaches the disk in the background.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.UserAppHelper;

/**
 * The one preferences file of the SDK; the forms without a Context use the app's.
 */
public class SharedPreferencesUtil {
    private static final String FILE = "dbt_common_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences sp(Context ctx) {
        // The application context is used so that passing an Activity does not hold on to it.
        return ctx.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private SharedPreferences sp() {
        // Needs UserAppHelper to have an app set before any form without a Context is called.
        return sp(UserAppHelper.curApp());
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * Reading a key with another type's getter throws ClassCastException.
     */
    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public void setString(Context ctx, String key, String value) {
        sp(ctx).edit().putString(key, value).apply();
    }

    public String getString(Context ctx, String key, String def) {
        return sp(ctx).getString(key, def);
    }

    public void setInt(Context ctx, String key, int value) {
        sp(ctx).edit().putInt(key, value).apply();
    }

    public int getInt(Context ctx, String key, int def) {
        return sp(ctx).getInt(key, def);
    }

    public void setBoolean(Context ctx, String key, boolean value) {
        sp(ctx).edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(Context ctx, String key, boolean def) {
        return sp(ctx).getBoolean(key, def);
    }

    public void setFloat(Context ctx, String key, float value) {
        sp(ctx).edit().putFloat(key, value).apply();
    }

    public float getFloat(Context ctx, String key, float def) {
        return sp(ctx).getFloat(key, def);
    }

    public void setLong(Context ctx, String key, long value) {
        sp(ctx).edit().putLong(key, value).apply();
    }

    public long getLong(Context ctx, String key, long def) {
        return sp(ctx).getLong(key, def);
    }
}
