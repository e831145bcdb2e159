/*
 * Keeps one static list of live activities, ordered by when each last came to the foreground, so
 * closeAll can finish them from the top down. init adds an activity once, activityStarted moves it
 * to the end, and activityDestroyed drops it. All of these share the one unsynchronized list.
 */
package com.huawei.videolibrary.Base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录未销毁的Activity，退出应用时逐个关闭。只在主线程调用。
 */
final class ActivityRegistry {

    /**
     * 按最近一次到前台的顺序排列，最后一个在最上面。
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    private ActivityRegistry() {
    }

    static void init(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 到前台的Activity移到最上面。
     */
    static void activityStarted(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    /**
     * 顺序只在到前台时改变，停止时保留在原位。
     */
    static void activityStopped(Activity activity) {
    }

    static void activityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 从最上面的开始finish所有Activity。
     */
    static void closeAll() {
        // Walking a copy and clearing the list first means later activityDestroyed calls find
        // nothing to remove and cannot change the list being looped over.
        List<Activity> copy = new ArrayList<Activity>(activities);
        activities.clear();
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
