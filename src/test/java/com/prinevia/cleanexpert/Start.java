/*
 * Starts the app for a look, not as a check: it brings up the stub server and the device, then
 * shows one activity, or the intro's next screen followed by the launch again. Each activity goes
 * through create and, unless it finished, start, resume and visible. It is given three seconds to
 * settle, drawn twice and saved as a PNG, with its texts printed.
 */
package com.prinevia.cleanexpert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevia.cleanexpert.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's start: runs the app on a device with three user apps, where the user has turned the
 * accessibility service on, with the stub server (stubs/server) standing in for the app's servers.
 * It launches the launcher activity, or the one named by -Dactivity=<class>; when that opens
 * another screen and finishes (the intro), it shows that one and launches again, as the user
 * would. Each window goes to target/start-<Activity>.png and its texts to the console.
 * mvn -B -q test -Dtest=Start [-Dactivity=com.prinevia.cleanexpert.main.drawer.MobileDataActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Device.installApps(app, "com.example.mail", "com.example.game", "com.example.music");
        Device.enableAccessibilityService(app);
        // Null when the app has no launcher activity; the run then needs -Dactivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String named = System.getProperty("activity", "");
        if (!named.isEmpty()) {
            launch = new Intent().setClassName(app, named);
        }
        Activity activity = show(launch);
        // Only one hop is followed: when an activity finished and started another, that one is
        // shown and the first launch runs again, and its own next screen is not followed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            show(next);
            show(launch);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        // The intent must name its component explicitly, or getComponent gives null here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // As on a device, an activity that finishes in onCreate is neither started nor resumed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        Activity activity = controller.get();
        String name = type.getSimpleName();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        if (activity.isFinishing()) {
            return activity;
        }
        // There is no saved state, so postCreate gets null.
        controller.start().postCreate(null).resume().visible();
        // Lets the opening animations, some driven by worker threads, run to their end.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Sized from the decor view after layout; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // View animations start on the first drawn frame; the second frame shows where they end.
        draw(root, bitmap);
        // A second of looper time passes between the two frames, so the second draw is past the
        // animations' end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        draw(root, bitmap);
        File file = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
        return activity;
    }

    /** Draws a frame at the current time, which the device's frame loop would have set. */
    private static void draw(View root, Bitmap bitmap) throws Exception {
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // mDrawingTime in the root's AttachInfo is the time view animations read while drawing;
        // uptimeMillis is the clock that idling the main looper moves, so the frame shows the
        // animations as of now.
        drawingTime.setLong(info, SystemClock.uptimeMillis());
        root.draw(new Canvas(bitmap));
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor, so hidden views and all their children are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
