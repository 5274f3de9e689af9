package com.soldaren;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The app's activities in the order they were created, and the one last resumed. Held weakly, as
 * nothing pops them; entries whose activity is gone are dropped on the next push.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final LinkedList<WeakReference<Activity>> mActivities = new LinkedList<WeakReference<Activity>>();
    private WeakReference<Activity> mCurrentActivity;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        Iterator<WeakReference<Activity>> iter = mActivities.iterator();
        while (iter.hasNext()) {
            Activity a = iter.next().get();
            if (a == null || a.isFinishing()) {
                iter.remove();
            }
        }
        mActivities.add(new WeakReference<Activity>(activity));
    }

    public synchronized void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<Activity>(activity);
    }
}
