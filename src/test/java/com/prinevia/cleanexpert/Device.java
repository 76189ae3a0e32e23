/*
 * Plays the device and the system around the app for Robolectric tests, through shadows and
 * reflection. Tests first set state: processes, installed apps, the Settings app, battery,
 * accessibility settings and mobile data. Then they let the system act:
 * connectAccessibilityService binds the service, runServices carries out the start and stop
 * requests the app has sent, and showFrames moves the main looper on frame by frame. Running
 * services sit in a static map tied to the current Application, so each test's new application
 * starts with none. newProcess drops the app's static singletons so they are built again.
 */
package com.prinevia.cleanexpert;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.prinevia.cleanexpert.accessibilityservice.AppUninstallGuard;
import com.prinevia.cleanexpert.accessibilityservice.HomeAccessibility;
import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibility;
import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService;
import com.prinevia.cleanexpert.accessibilityservice.UnlockTestAccessibility;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.common.util.ForceStopStrings;
import com.prinevia.cleanexpert.main.manager.FloatWindowManager;
import com.prinevia.cleanexpert.main.manager.SleepManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The device's part under Robolectric: running processes, installed apps and the Settings app, the
 * user's accessibility switch, the system's running of services, and the display with its windows.
 */
public final class Device {

    private Device() {
    }

    /**
     * Lists the app's own process and, when the accessibility service runs, its process. Both use
     * this JVM's pid, so /proc/pid/stat holds real CPU times.
     */
    public static void setProcesses(Context context, boolean accessibilityRunning) {
        // The whole list is replaced, so entries added earlier, such as by runInProcess, are
        // dropped.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process(context, "com.prinevia.cleanexpert"));
        if (accessibilityRunning) {
            processes.add(process(context, "com.prinevia.cleanexpert.Accessibility"));
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private static ActivityManager.RunningAppProcessInfo process(Context context, String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                name, (int) ProcessHandle.current().pid(), new String[] {context.getPackageName()});
        info.uid = context.getApplicationInfo().uid;
        return info;
    }

    /** Installs user apps (uids from 10100), each labelled with the last part of its package name. */
    public static void installApps(Context context, String... packageNames) {
        // Uids go up by one in the order given and start again at 10100 on each call, so apps
        // installed by two calls share uids; mail, game and music get 10100, 10101 and 10102.
        int uid = 10100;
        for (String name : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.uid = uid++;
            // com.example.game is labelled game; a name without a dot keeps its whole text, as
            // lastIndexOf gives -1.
            info.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    /** The user turns the service on in the accessibility settings and it starts. */
    public static void enableAccessibilityService(Context context) {
        // Both settings are needed: the master switch and the list of enabled components, here the
        // app's own service; then its process is listed as running.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.prinevia.cleanexpert/com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService");
        setProcesses(context, true);
    }

    /** The App-info activity of the Settings app. */
    public static final String SETTINGS_DETAILS = "com.android.settings.applications.InstalledAppDetails";

    /**
     * Installs the system's Settings app: target/settings.apk (built from src/test/settings) holds
     * its strings, and its App-info activity opens ACTION_APPLICATION_DETAILS_SETTINGS for a
     * package: URI.
     */
    public static void installSettings(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.settings";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The system uid and FLAG_SYSTEM make it a system app.
        info.applicationInfo.uid = Process.SYSTEM_UID;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // Resolved against the working directory, so the apk is found only when tests run from the
        // project root.
        info.applicationInfo.sourceDir = new File("target/settings.apk").getAbsolutePath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.installPackage(info);
        ComponentName details = new ComponentName(info.packageName, SETTINGS_DETAILS);
        packageManager.addActivityIfNotPresent(details);
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Implicit intents passed to startActivity resolve only to activities whose filter has
        // CATEGORY_DEFAULT; the package scheme matches package: URIs.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        packageManager.addIntentFilterForActivity(details, filter);
    }

    /** The battery's sticky broadcast, which every device has. */
    public static void setBattery(Context context, int percent) {
        // With the scale fixed at 100 the level is the percent: 40 gives level 40 of scale 100, a
        // fraction of 0.4.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Force stop: the package is marked stopped, as the system does. */
    public static void forceStop(Context context, String packageName) {
        // The flag is ORed in, so the package's other flags, such as FLAG_SYSTEM, stay.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.flags
                |= ApplicationInfo.FLAG_STOPPED;
    }

    /**
     * Each test gets its own Application; when it changes the map is cleared, so no controller
     * from an earlier test is reused.
     */
    private static Application servicesOwner;
    /**
     * Service class name to its controller, for services created and not yet destroyed.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private static Map<String, ServiceController<? extends Service>> services() {
        if (servicesOwner != RuntimeEnvironment.getApplication()) {
            servicesOwner = RuntimeEnvironment.getApplication();
            services.clear();
        }
        return services;
    }

    /** The system binds the accessibility service the user has turned on and connects it. */
    public static SleepAccessibilityService connectAccessibilityService() throws Exception {
        // create() runs onCreate; the system's connect is then played by calling
        // onServiceConnected, which is protected and is found only because
        // SleepAccessibilityService declares its own.
        ServiceController<SleepAccessibilityService> controller =
                Robolectric.buildService(SleepAccessibilityService.class).create();
        Method connected = SleepAccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(controller.get());
        // Kept in the map so runServices sends later commands to this instance and a stopService
        // for it destroys it.
        services().put(SleepAccessibilityService.class.getName(), controller);
        return controller.get();
    }

    /**
     * The system's part for started services: runs the app's startService and stopService calls
     * since the last call for the services named here (the others are not run). A service is
     * created on its first command and destroyed on stopService or stopSelf.
     */
    @SuppressWarnings("unchecked")
    public static void runServices(Context context, Class<? extends Service>... run) throws Exception {
        // Started intents for services not named are taken from the queue all the same, so a later
        // call will not see them.
        List<String> names = new ArrayList<>();
        for (Class<? extends Service> type : run) {
            names.add(type.getName());
        }
        Intent intent;
        // All starts run before any stop, whatever order the app sent them in: a stopService sent
        // before a startService still leaves the service destroyed.
        while ((intent = shadowOf((Application) context.getApplicationContext()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!names.contains(name)) {
                continue;
            }
            ServiceController<? extends Service> controller = services().get(name);
            if (controller == null) {
                // First command for this name: the service is built with this intent and created,
                // then kept for later commands.
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services().put(name, controller);
            }
            // Every command gets flags 0 and startId 1, so startId never tells commands apart.
            controller.withIntent(intent).startCommand(0, 1);
            // stopSelf during onStartCommand ends the service here, and dropping its entry makes
            // the next start create a fresh instance.
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                services().remove(name).destroy();
            }
        }
        while ((intent = shadowOf((Application) context.getApplicationContext()).getNextStoppedService()) != null) {
            // Stops are not limited to the named services: any service in the map, also one from
            // connectAccessibilityService, is destroyed; a stop for one not running does nothing.
            ServiceController<? extends Service> controller = services().remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    /**
     * The display: frames come every 16 ms of the main looper's clock, not at once, so endless view
     * animations do not hold the clock. Runs the given time of frames; worker threads get a little
     * real time per frame.
     */
    public static void showFrames(long millis) throws Exception {
        // Paused, the choreographer gives frames only as the looper clock moves; nothing here
        // unpauses it.
        ShadowChoreographer.setPaused(true);
        // One frame per 16 ms step, rounded up: 40 ms gives t = 0, 16 and 32, so three frames and
        // 48 ms of looper time.
        for (long t = 0; t < millis; t += 16) {
            // A millisecond of real time per frame lets worker threads post their work before the
            // looper runs it.
            Thread.sleep(1);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** The window of the given view type that the app has added to the screen, or null. */
    public static <T extends View> T window(Class<T> type) {
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        // The first matching view in the order the window manager lists them; with several windows
        // of the type only that one is returned.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * The app's process starts afresh, as it would on a device: Robolectric keeps the app's classes
     * loaded from test to test, so the singletons that the shut, its overlay and the accessibility
     * service keep in static fields are dropped here. Call it once the Settings app is installed.
     */
    public static void newProcess() throws Exception {
        set(SleepManager.class, "instance", null);
        set(AppDataManager.class, "instance", null);
        // These fields go back to null, while the accessibility classes and ForceStopStrings below
        // get fresh instances at once.
        for (String field : new String[] {"floatWindow", "guideWindow", "windowManager", "floatLayoutParams", "guideLayoutParams"}) {
            set(FloatWindowManager.class, field, null);
        }
        // Each is built with its no-argument constructor, even a private one.
        for (Class<?> type : new Class<?>[] {SleepAccessibility.class, HomeAccessibility.class,
                UnlockTestAccessibility.class, AppUninstallGuard.class}) {
            set(type, "instance", create(type));
        }
        set(ForceStopStrings.class, "INSTANCE", create(ForceStopStrings.class));
    }

    private static Object create(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * Static fields only: the null target of set works for no other kind.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Gives the device a connectivity service that still has the mobile-data switch
     * (getMobileDataEnabled/setMobileDataEnabled, as before Android 5.0), set as given. Without
     * it the switch reads off and cannot be set, as on current Android.
     */
    public static MobileDataSwitch setMobileDataSwitch(Context context, boolean on) throws Exception {
        MobileDataSwitch service = new MobileDataSwitch();
        service.enabled = on;
        // mService is the manager's private handle on the system service; once it is replaced, the
        // manager's calls go to this object, and methods not declared here keep the defaults of
        // IConnectivityManager.Default.
        Field field = ConnectivityManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        field.set(context.getSystemService(Context.CONNECTIVITY_SERVICE), service);
        return service;
    }

    /** The connectivity service's mobile-data switch; keeps every change it is asked for. */
    public static final class MobileDataSwitch extends IConnectivityManager.Default {
        public boolean enabled;
        /**
         * Every setMobileDataEnabled call in order, also those that change nothing.
         */
        public final List<Boolean> requests = new ArrayList<>();

        public boolean getMobileDataEnabled() {
            return enabled;
        }

        public void setMobileDataEnabled(boolean on) {
            requests.add(on);
            enabled = on;
        }
    }

    /** Installs a mail app whose compose screen answers mailto: links. */
    public static void installMailApp(Context context, String packageName) throws Exception {
        // The activity is named after the package, as com.example.mail.Compose.
        ComponentName compose = new ComponentName(packageName, packageName + ".Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(compose, mailto);
    }

    /**
     * The app's code runs in its process of this name. All processes share this JVM's pid, and the
     * app takes the first process listed with its pid as its own, so this one is listed first.
     */
    public static void runInProcess(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A copy of the current list, so the processes already listed stay, behind this one.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(manager.getRunningAppProcesses());
        ActivityManager.RunningAppProcessInfo own = process(context, processName);
        processes.add(0, own);
        shadowOf(manager).setProcesses(processes);
        // Process.myPid then gives the JVM's pid, the pid every listed process carries, so the
        // app's lookup meets this entry first.
        ShadowProcess.setPid(own.pid);
    }

    /** Gives an installed app its launcher icon: a plain bitmap of one colour, as apps ship them. */
    public static void setAppIcon(Context context, String packageName, int color) {
        // 48 by 48 pixels, every one set to the colour.
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon(packageName,
                new BitmapDrawable(context.getResources(), icon));
    }
}
