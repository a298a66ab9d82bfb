/*
 * Provides an exit call that does nothing and ignores its context.
 */
package com.zenbevio.lifecycle;

import android.content.Context;

public class ExitHelper {
	// No-op.
	public static void exitApp(Context context) {
	}
}
