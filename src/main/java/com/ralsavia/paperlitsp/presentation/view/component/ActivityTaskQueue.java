package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs work on an activity's UI thread, dropping it when the activity has gone meanwhile.
 */
public class ActivityTaskQueue {

    private static final ActivityTaskQueue instance = new ActivityTaskQueue();

    public static ActivityTaskQueue getInstance() {
        return instance;
    }

    /**
     * Tasks posted but not run yet; a concurrent set because enqueue may run on any thread.
     */
    private final Set<Runnable> pending = ConcurrentHashMap.newKeySet();

    public void enqueue(Activity activity, Runnable task) {
        pending.add(task);
        activity.runOnUiThread(() -> {
            // remove returns false once cancel cleared the task, so a cancelled task is skipped
            // although its post still runs. cancel clears tasks for every activity, because the
            // queue is one shared instance.
            if (pending.remove(task) && !activity.isDestroyed() && !activity.isFinishing())
                task.run();
        });
    }

    /**
     * Drops the tasks that have not run yet.
     */
    public void cancel() {
        pending.clear();
    }
}
