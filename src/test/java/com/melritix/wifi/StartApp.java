package com.melritix.wifi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README), not a test of the default run: the backend stand-in on a loopback port as the JVM's
 * HTTP proxy, then the app as Android starts it (the manifest's Application, then its launcher activity). The main
 * looper runs the app's own timers; each screen the app shows next is followed, and a PNG of it saved to
 * target/screens/. Run: mvn -B test -Dtest=StartApp (-Dscreens=N, -Dseconds=S to bound the run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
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
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screens = Integer.getInteger("screens", 6);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 60);
        int shown = 0;
        while (intent != null && shown < screens && System.currentTimeMillis() < end) {
            Activity activity = open(app, intent);
            intent = null;
            while (intent == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                intent = shadowOf(app).getNextStartedActivity();
                if (intent != null && app.getPackageManager().resolveActivity(intent, 0) == null) {
                    System.out.println("not an app screen: " + intent);
                    intent = null;
                }
            }
            save(activity, ++shown);
        }
    }

    private static Activity open(Application app, Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        System.out.println("screen " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(Activity activity, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + out.getPath());
    }
}
