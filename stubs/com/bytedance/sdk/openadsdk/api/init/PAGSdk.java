/*
 * Stand-in for the Pangle SDK's entry point (com.bytedance.sdk.openadsdk.api.init.PAGSdk), not
 * Pangle's code: it initialises at once and keeps the application context, which the stand-in
 * banners draw their placeholder in. Ads asked for before init get an error.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

public class PAGSdk {
    private static Context context;

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        PAGSdk.context = context.getApplicationContext();
        // Succeeds at once and never calls fail; Pangle's init can report a failure.
        callback.success();
    }

    /** The context given at init, or null before init (used by the stand-in ads). */
    public static Context context() {
        return context;
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }
}
