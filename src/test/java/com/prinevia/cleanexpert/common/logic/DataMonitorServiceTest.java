/*
 * Tests DataMonitorService through a real bind. It checks the app count from the candidate list,
 * the CPU share from the running processes, the listen command sent to SleepAccessibilityService,
 * the refresh on APP_EXIT and the quiet window that ACTION_END_SHUT opens for the katana package.
 * run sets the running processes, always with the app's own process, and gives them this JVM's pid
 * so their process times can be read. Each test calls run before bind so that the first count sees
 * those processes.
 */
package com.prinevia.cleanexpert.common.logic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService;
import com.prinevia.cleanexpert.common.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DataMonitorServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DataMonitorService service;

    @Before
    public void setUp() {
        Device.installApps(app, "com.example.mail", "com.example.game", "com.facebook.katana");
    }

    @Test
    public void boundServiceCountsTheCandidatesAndRefreshesWhenAnAppExits() {
        run("com.example.mail");
        bind();
        // All three installed apps are candidates.
        assertEquals(3, service.getAppCount());
        // The mail app's process takes half the CPU time listed; the share is capped at 30.
        assertEquals(30, service.getCpuUsage());
        // The bound service asks the accessibility service to listen with the data_monitor_listen
        // extra.
        Intent listen = startedService(SleepAccessibilityService.class.getName());
        assertTrue(listen.getBooleanExtra("data_monitor_listen", false));

        // The mail app is force-stopped: its process ends and it is marked stopped.
        run();
        // The flag is set on the package manager's own record so the next rebuild sees the mail
        // app as stopped.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.mail").applicationInfo.flags
                |= ApplicationInfo.FLAG_STOPPED;
        // APP_EXIT is the broadcast the accessibility service sends; after it the count falls from
        // 3 to 2, and with only the app's own process left the share drops to its floor of 1.
        app.sendBroadcast(new Intent("com.prinevia.cleanexpert.APP_EXIT"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, service.getAppCount());
        assertEquals(1, service.getCpuUsage());
        assertTrue(broadcastSent("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED"));
    }

    @Test
    public void theEndOfAShutKeepsFacebookOutOfTheCandidatesForThreeToNineMinutes() {
        run();
        bind();
        assertEquals(3, service.getAppCount());
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent("com.prinevia.cleanexpert.ACTION_END_SHUT"));
        ShadowLooper.idleMainLooper();
        // Ending a shut stores its end time, checked against the times taken before and after.
        long end = Preferences.getLong(app, "lastShutEndTime", 0);
        long window = Preferences.getLong(app, "notReportFaceBookTime", 0);
        assertTrue(end >= before && end <= System.currentTimeMillis());
        // The window is a whole number of minutes from 3 to 9, for example 300000 ms for five
        // minutes.
        assertTrue(window >= 3 * 60000 && window <= 9 * 60000 && window % 60000 == 0);

        // The next refresh leaves the katana package out even though it is still installed and not
        // stopped, so the count goes from 3 to 2.
        app.sendBroadcast(new Intent("com.prinevia.cleanexpert.APP_EXIT"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, service.getAppCount());
        assertFalse(AppDataManager.getInstance().getCandidatePackages().contains("com.facebook.katana"));
    }

    /** Binds the service as MagicShutService does. */
    private void bind() {
        app.bindService(new Intent(app, DataMonitorService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder is cast to DataMonitorBinder to reach the service object.
                service = ((DataMonitorBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback runs only when the main looper is idled, so service stays null
        // until then.
        ShadowLooper.idleMainLooper();
    }

    /** The app's own process plus one process for each package given, all with this JVM's pid. */
    private void run(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process(app.getPackageName()));
        for (String name : packages) {
            processes.add(process(name));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private static ActivityManager.RunningAppProcessInfo process(String name) {
        // This JVM's pid has a real process entry, unlike the Integer.MAX_VALUE pid in
        // AppDataManagerTest.
        return new ActivityManager.RunningAppProcessInfo(name, (int) ProcessHandle.current().pid(), new String[] {name});
    }

    private Intent startedService(String className) {
        // The started-service queue is consumed up to the match, and the helper fails if the class
        // was never started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(className + " not started");
    }

    private boolean broadcastSent(String action) {
        // Scans every broadcast sent so far, not only those after the last event.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
