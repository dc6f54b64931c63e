/*
 * Keeps a static, process-wide list of activities in the order they were added, so callers can
 * reach the newest one or the one below it and close all of them or all but MainActivity;
 * activities must add and remove themselves for the list to stay accurate.
 */
package com.renrino.util;

import android.app.Activity;

import com.renrino.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理：按打开顺序保存存活的 Activity
 */
public class CollectorActivity {

    private static List<Activity> activities = new ArrayList<Activity>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /** 最上面的 Activity，没有时为 null */
    public static Activity getTop() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** 最上面一个之下的 Activity，没有时为 null */
    public static Activity getSecond() {
        return activities.size() < 2 ? null : activities.get(activities.size() - 2);
    }

    public static void finishAll() {
        // Loops over a copy so the list can change while activities finish without breaking the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    /** 关闭除主界面以外的所有 Activity */
    public static void finishAllElseMain() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }
}
