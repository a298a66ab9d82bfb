/*
 * Shows toasts through one shared instance: either at once on the calling thread with the app
 * context from UserAppHelper, or by posting to the main looper so that any thread can ask for one.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weltaria.common.UserAppHelper;

public class ToastUtils {
    private static final ToastUtils instance = new ToastUtils();

    public static ToastUtils getInstances() {
        return instance;
    }

    /** Shows a short toast; call it on the main thread. */
    public void showToast(String msg) {
        Toast.makeText(UserAppHelper.curApp(), msg, Toast.LENGTH_SHORT).show();
    }

    /** Shows a toast from any thread; longTime picks the long duration. */
    public void showToastInThread(final Context ctx, final String msg, final boolean longTime) {
        // A new Handler on the main looper is made for each call, and the toast is built inside
        // run, so a worker-thread caller still gets its toast shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null ctx falls back to the current app's context, which is read when the post
                // runs rather than when it was queued.
                Context c = ctx != null ? ctx : UserAppHelper.curApp();
                Toast.makeText(c, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
