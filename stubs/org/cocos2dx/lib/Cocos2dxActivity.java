/*
 * Stand-in for the Cocos2d-x engine's activity base class (the game's AppActivity extends it). No
 * engine or GL thread runs here: runOnGLThread() runs the task at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable task) {
        // The engine queues the task on its GL thread to run later, but here it has finished
        // before this returns.
        task.run();
    }
}
