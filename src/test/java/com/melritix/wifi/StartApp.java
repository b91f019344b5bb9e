/*
 * Walks the app's screens one after another, starting from its launcher intent. Each intent is
 * resolved to an activity class and built and resumed by Robolectric, then the main looper is
 * advanced until the app starts its next screen. The Backend is started once for the class and
 * stopped after it. For each screen, open, next and save run in that order, and the guide's skip
 * and the main tabs are handled between them. The walk ends at the screen count, at the wall-clock
 * deadline, or when no next screen comes.
 */
package com.melritix.wifi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README), not a test of the default run: the backend stand-in on a loopback port as the JVM's
 * HTTP proxy, then the app as Android starts it (the manifest's Application, then its launcher activity). The main
 * looper runs the app's own timers; each screen the app shows next is followed (a user allows the permissions,
 * leaves the guide by its skip and taps the main screen's tabs), and a PNG of it saved to target/screens/. Run: mvn -B test -Dtest=StartApp (-Dscreens=N, -Dseconds=S to bound the run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Static because it is started once in BeforeClass and stopped in AfterClass.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + ", backend on port " + backend.port());
        // Null when the manifest has no launcher activity, in which case the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The defaults are 6 screens and 60 seconds of wall time, and both can be overridden
        // through system properties.
        int screens = Integer.getInteger("screens", 6);
        // A wall-clock deadline shared with next, which also stops at it.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 60);
        int shown = 0;
        while (intent != null && shown < screens && System.currentTimeMillis() < end) {
            Activity activity = open(app, intent);
            // next runs before save, so each screen is captured after its timers and loads have
            // had time to draw.
            intent = next(app, activity, end);
            // shown counts screens and numbers the PNG files from 1.
            save(activity, ++shown, "");
            View skip = activity.findViewById(R.id.skip);
            if (intent == null && skip != null) { // a screen that waits for the user (the guide) is left by its skip
                skip.performClick();
                intent = next(app, activity, end);
            }
            // Tabs are tapped only when no next screen is pending, and what next returns here is
            // not kept, so a tab never changes where the walk goes; each tab's PNG shares the
            // screen's number and adds the tab's name as a suffix.
            for (int tab : new int[]{R.id.tabbutton_find, R.id.tabbutton_mine, R.id.tabbutton_home}) {
                if (intent == null && activity.findViewById(tab) != null) { // the main screen: each tab tapped
                    activity.findViewById(tab).performClick();
                    next(app, activity, end);
                    save(activity, shown, "-" + activity.getResources().getResourceEntryName(tab));
                }
            }
        }
    }

    /** Runs the app's own timers until it starts its next screen, or nothing new happens for 8 s of app time; the
     *  permission question is answered as a user who allows it. */
    private static Intent next(Application app, Activity activity, long end) throws Exception {
        // quiet grows by 250 ms of looper time each round, so 32 rounds with nothing new make 8000
        // ms; each round also sleeps 100 ms of real time so that background threads can finish.
        for (int quiet = 0; quiet < 8000 && System.currentTimeMillis() < end; quiet += 250) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // getNextStartedActivity consumes the intent, so each started activity is seen only
            // once.
            Intent intent = shadowOf(app).getNextStartedActivity();
            // A permission request appears as an intent with this action; it is answered by
            // granting every requested permission and calling back with an all-zero results array,
            // and zero is PERMISSION_GRANTED.
            if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                shadowOf(app).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            } else if (intent != null && app.getPackageManager().resolveActivity(intent, 0) != null) {
                return intent;
            } else if (intent != null) {
                System.out.println("not an app screen: " + intent);
            }
        }
        // Null means no new screen came within 8 s of app time or before the deadline.
        return null;
    }

    private static Activity open(Application app, Intent intent) throws Exception {
        // The intent is expected to resolve, because next only returns intents that resolve.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        System.out.println("screen " + type.getName());
        // setup takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(Activity activity, int index, String suffix) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 720 by 1280 frame measured EXACTLY, so every PNG has the same size.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Painted white first, so areas the views leave undrawn are not transparent in the PNG.
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named index-ClassName plus the suffix, with a .png ending, so the index keeps
        // them in visit order.
        File out = new File(dir, index + "-" + activity.getClass().getSimpleName() + suffix + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality value of 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + out.getPath());
    }
}
