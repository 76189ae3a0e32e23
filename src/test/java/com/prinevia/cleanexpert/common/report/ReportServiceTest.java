/*
 * Tests the reporting path: ReportUtil calls made before the binding to ReportService is connected
 * wait in DrReportProxy's pendingKeys, pass to the service once the main looper delivers the
 * connection, and are later flushed by a ReportThread. drProxy finds the proxy through the
 * ServiceConnection that Robolectric recorded for the app. The service is reached through the
 * ReportBinder that the proxy holds as its reportManager. Further tests cover the ServiceOpened
 * and ServiceBeKilled keys and calls parcelled through ReportManagerProxy.
 */
package com.prinevia.cleanexpert.common.report;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;
import android.provider.Settings;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.MainActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void clicksQueuedBeforeTheBindingReachReportServiceAndAreFlushed() throws Exception {
        DrReportProxy proxy = drProxy();
        ReportUtil.reportKey("AppStart");
        ReportUtil.reportKeyCount("WhilteListCount", 2);
        ReportUtil.reportKeyValue("rom_name", "unknowRom");
        ReportUtil.reportEvent("com.example.mail", 3, 10, 20);
        // Only the reportKey call shows in pendingKeys; the assertion requires the count, value
        // and event reports not to be in that list.
        assertEquals(Collections.singletonList("AppStart"), proxy.pendingKeys);

        // Running the main looper delivers the bind, after which the proxy has handed its queue on
        // and holds nothing.
        ShadowLooper.idleMainLooper();
        assertTrue(proxy.pendingKeys.isEmpty());
        ReportService service = ((ReportBinder) proxy.reportManager).service;
        ReportUtil.reportKey("ClickEmail");
        // Once bound, a new key goes straight into the service's list, after the key taken over
        // from the proxy.
        assertEquals(Arrays.asList("AppStart", "ClickEmail"), service.pendingKeys);

        // ReportThread flushes when its hourly wait ends; waking it ends the wait early.
        ReportThread thread = reportThread(service);
        // Polls up to 100 times with a 50 ms sleep, so the flush gets about 5 s to happen.
        for (int i = 0; i < 100 && !isEmpty(service); i++) {
            // notify may only be called while holding the thread's monitor; without this block it
            // throws IllegalMonitorStateException.
            synchronized (thread) {
                thread.notify();
            }
            Thread.sleep(50);
        }
        assertTrue(isEmpty(service));
        // A flush must not end the thread, so later keys can still be sent.
        assertTrue(thread.isAlive());
    }

    @Test
    public void anOpenServiceIsStoredSoItsLossIsReportedAsKilled() {
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        Device.enableAccessibilityService(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(Preferences.getBoolean(app, "ServiceOpenSucc"));

        // With accessibility turned off, pausing and resuming MainActivity lets it find the
        // service gone after it was stored as open.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        ReportService service = ((ReportBinder) drProxy().reportManager).service;
        assertTrue(service.pendingKeys.contains("ServiceOpened"));
        assertTrue(service.pendingKeys.contains("ServiceBeKilled"));
    }

    /** The path from another process: the proxy's parcels are read by the stub in the same order. */
    @Test
    public void proxyCallsArriveThroughTheBinder() throws Exception {
        ShadowLooper.idleMainLooper();
        IReportManager local = drProxy().reportManager;
        // Wrapping the local binder in ReportManagerProxy makes every call go through a parcel and
        // the stub's onTransact, as a call from another process would.
        IReportManager remote = new ReportManagerProxy(local.asBinder());
        remote.reportKeyCount("SleepSuccessCount", 3);
        remote.reportKeyValue("StartSleepTime", "2015-12-01 10:00:00");
        remote.reportKeyClick("ShutClick");
        // Of the three calls, only reportKeyClick adds an entry to pendingKeys.
        assertEquals(Collections.singletonList("ShutClick"), ((ReportBinder) local).service.pendingKeys);
    }

    /** SleepApplication's ReportManager.init bound ReportService through DrReportProxy. */
    private DrReportProxy drProxy() {
        DrReportProxy proxy = null;
        // If several connections match, the last one wins; if none match, the method returns null.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connection instanceof ReportServiceConnection) {
                proxy = ((ReportServiceConnection) connection).owner;
            }
        }
        return proxy;
    }

    private static ReportThread reportThread(ReportService service) {
        // Thread.getAllStackTraces covers every live thread; the match on service skips
        // ReportThreads that belong to services from other tests.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ReportThread && ((ReportThread) thread).service == service) {
                return (ReportThread) thread;
            }
        }
        throw new AssertionError("no ReportThread");
    }

    private static boolean isEmpty(ReportService service) {
        // Holding the ReportThread.class lock keeps this read from running in the middle of any
        // code that synchronizes on that same class.
        synchronized (ReportThread.class) {
            return service.pendingKeys.isEmpty();
        }
    }
}
