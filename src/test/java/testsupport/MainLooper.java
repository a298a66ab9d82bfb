/*
 * Helpers for Robolectric's paused main looper. await polls a condition, running due tasks and
 * moving the looper clock between checks. fromGLThread runs a call on a worker thread while the
 * test thread keeps pumping, so work the call posts to the main thread can run before it returns.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper, its clock moving on, until a condition holds or a call ends. */
public final class MainLooper {
    private MainLooper() {
    }

    public static void await(BooleanSupplier condition) {
        // The default limit is 20 seconds of wall time.
        await(condition, 20_000);
    }

    public static void await(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // fail throws, so a timeout ends the loop here.
                fail("timed out");
            }
            // idle runs what is due now; idleFor then moves the looper clock 20 ms, so delayed
            // posts come due while little wall time passes.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Makes the call on a thread of its own, as the engine's GL thread calls the scripts' statics,
     * while the main looper runs; gives the call's result.
     */
    public static <T> T fromGLThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread gl = new Thread(task, "GLThread");
        gl.start();
        while (gl.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            // join(10) returns at least every 10 ms, so main-thread work keeps running while the
            // call blocks.
            gl.join(10);
        }
        // One last idle runs whatever the call posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
        // An exception from the call comes out wrapped in ExecutionException.
        return task.get();
    }
}
