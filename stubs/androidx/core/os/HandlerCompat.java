/* Stand-in for androidx.core's HandlerCompat (an AAR Maven can't use as it comes): a plain handler on the looper. */
package androidx.core.os;

import android.os.Handler;
import android.os.Looper;

public final class HandlerCompat {
    private HandlerCompat() {
    }

    public static Handler createAsync(Looper looper) {
        return new Handler(looper);
    }
}
