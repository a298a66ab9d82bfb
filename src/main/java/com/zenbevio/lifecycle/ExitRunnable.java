/*
 * Runnable that ends the process with status 0 when run.
 */
package com.zenbevio.lifecycle;

final class ExitRunnable implements Runnable {
	@Override
	public void run() {
		System.exit(0);
	}
}
