// Stand-in for utilcode's Utils (utilcode 1.x is not served for the support library): holds the
// Application and tracks its activities (top activity, started count) for the other utils.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public final class Utils {
    private static Application sApp;
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();
    static int sStarted;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle b) { toTop(a); }
        @Override public void onActivityStarted(Activity a) { sStarted++; }
        @Override public void onActivityResumed(Activity a) { toTop(a); }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { sStarted--; }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { ACTIVITIES.remove(a); }
    };

    private Utils() {
    }

    private static void toTop(Activity a) {
        ACTIVITIES.remove(a);
        ACTIVITIES.addLast(a);
    }

    public static void init(Application app) {
        if (sApp == app) return;
        if (sApp != null) sApp.unregisterActivityLifecycleCallbacks(CALLBACKS);
        sApp = app;
        ACTIVITIES.clear();
        sStarted = 0;
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    /** The process's Application (followed if it is replaced, as between Robolectric tests). */
    public static Application getApp() {
        try {
            Application current = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (current != null) init(current);
        } catch (Exception ignored) { // keep the one given to init
        }
        if (sApp == null) throw new IllegalStateException("Utils.init(Application) was not called");
        return sApp;
    }

    /** The most recently created or resumed activity that is still alive, or null. */
    static Activity topActivity() {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity a = ACTIVITIES.get(i);
            if (!a.isFinishing()) return a;
        }
        return null;
    }
}
