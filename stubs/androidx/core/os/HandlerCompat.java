/*
 * Stand-in for AndroidX Core's HandlerCompat (an AAR the build cannot use): hands on to the
 * platform.
 */
package androidx.core.os;

import android.os.Handler;
import android.os.Looper;

public class HandlerCompat {
    public static Handler createAsync(Looper looper) {
        // No pre-API-28 fallback, unlike AndroidX.
        return Handler.createAsync(looper);
    }
}
