/*
 * Checks the display cutout once, when the object is made.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowInsets;

/**
 * Whether the screen has a cutout, as the activity's window reports it.
 */
public class NotchInScreen {
    /**
     * Stays false for a non-Activity context and when the window is not attached.
     */
    public boolean hasNotchInScreen;

    private NotchInScreen(Context ctx) {
        if (ctx instanceof Activity) {
            // getRootWindowInsets is null until the decor view is attached, so this check is
            // reliable only after the window is shown.
            WindowInsets insets = ((Activity) ctx).getWindow().getDecorView().getRootWindowInsets();
            hasNotchInScreen = insets != null && insets.getDisplayCutout() != null;
        }
    }

    public static NotchInScreen getInstance(Context ctx) {
        // Makes a new object on every call, so each call checks again.
        return new NotchInScreen(ctx);
    }
}
