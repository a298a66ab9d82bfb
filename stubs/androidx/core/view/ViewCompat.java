/*
 * Stand-in for AndroidX Core's ViewCompat (an AAR the build cannot use): hands on to the platform.
 */
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
