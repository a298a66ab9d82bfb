/*
 * Registered as the process-wide lifecycle observer. It keeps every created, not yet destroyed
 * activity in creation order and remembers the last resumed one. It also drives
 * DBTOnlineTimeAgent: a resume opens a timing span and a pause closes it. Moving between
 * activities pauses one before resuming the next, so only foreground time is counted.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities (UserAppHelper.init registers it) and the one on top.
 */
public class ActivityLifecycleCallbackUtils implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleCallbackUtils instance = new ActivityLifecycleCallbackUtils();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Last resumed activity. A pause does not clear it, so it can be an activity that is in the
     * background.
     */
    private Activity topAct;

    public static ActivityLifecycleCallbackUtils getInstance(Context ctx) {
        return instance;
    }

    public synchronized List<Activity> getActivitiesList() {
        // Returns a copy, so callers can iterate over it while activities are created or
        // destroyed.
        return new ArrayList<>(activities);
    }

    public synchronized Activity getTopAct() {
        if (topAct != null) {
            return topAct;
        }
        // Used when nothing has resumed yet or the top one was destroyed: the most recently
        // created live activity, or null when none is alive.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        topAct = activity;
        DBTOnlineTimeAgent.instance().onResume();
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        DBTOnlineTimeAgent.instance().onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Clearing the reference drops a destroyed activity so it is never handed out again.
        if (topAct == activity) {
            topAct = null;
        }
    }
}
