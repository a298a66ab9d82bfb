/*
 * Resolves resource ids by name at run time through getIdentifier, which gives 0 when nothing
 * matches, and turns that 0 or a missing context into an empty result.
 */
package com.weltaria.common.ct;

import android.content.Context;

import com.weltaria.common.UserAppHelper;

/**
 * App resources looked up by name; "" or 0 when the name or the context is missing.
 */
public class CtUrlHelper {
    public static String getAndroidResourceString(Context ctx, String name) {
        if (ctx == null) {
            return "";
        }
        int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
        return id == 0 ? "" : ctx.getString(id);
    }

    public static int getIdByName(String type, String name) {
        Context ctx = UserAppHelper.curApp();
        // Uses the current application context; type is a resource kind such as "drawable" or
        // "string".
        return ctx == null ? 0 : ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
