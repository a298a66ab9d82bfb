/*
 * Keeps the registered activities in a set whose entries are held weakly, so registering does not
 * keep an activity alive.
 */
package com.weltaria.common.utils;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The game activities the SDK reacts to on resume and pause; others are ignored.
 */
public class RegisterActivityHandler {
    private static final RegisterActivityHandler instance = new RegisterActivityHandler();
    /**
     * The weak map drops an activity once it is garbage collected, and the synchronized wrapper
     * guards each add and lookup.
     */
    private final Set<Activity> activities = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>()));

    public static RegisterActivityHandler getInstance() {
        return instance;
    }

    public void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public boolean isRegisterActivity(Activity activity) {
        return activities.contains(activity);
    }
}
