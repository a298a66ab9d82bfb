/*
 * Stand-in for the Cocos2d-x engine's bridge to the game's scripts. No script engine runs here:
 * evalString() prints each string handed to the scripts and keeps it, so a run or a test can read
 * them (evaluated()) and start afresh (clear()).
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> evaluated = new ArrayList<>();

    public static void evalString(String js) {
        System.out.println("evalString: " + js);
        synchronized (evaluated) {
            evaluated.add(js);
        }
    }

    /** The strings handed to the scripts so far, oldest first. */
    public static List<String> evaluated() {
        synchronized (evaluated) {
            return new ArrayList<>(evaluated);
        }
    }

    public static void clear() {
        synchronized (evaluated) {
            evaluated.clear();
        }
    }
}
