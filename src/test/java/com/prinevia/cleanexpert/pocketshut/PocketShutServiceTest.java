/*
 * Robolectric tests of PocketShutService's state machine, shutState, driven by broadcasts, fake
 * proximity and light sensors, the end-of-detection alarm, the call state and the home key. Screen
 * off enters SENSOR_DETECTING; the sensors report and the 60 s alarm ends detection, leaving no
 * sensor listener. In a pocket with full access the service moves to WAITING_UNLOCK, disables the
 * keyguard and shows a dialog; ACTION_UNLOCK moves it to SHUTTING and starts MaskWindowService,
 * and the success broadcast reaches SHUT_END, locks the keyguard and kills the process. Out of a
 * pocket, without a licence, or after the home key it waits in DETECT_USER_PRESENT; user present
 * ends in USER_PRESENT, and a call aborts to USER_PRESENT at once.
 */
package com.prinevia.cleanexpert.pocketshut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.accessibilityservice.SleepAccessibilityService;
import com.prinevia.cleanexpert.common.billing.BillingClient;
import com.prinevia.cleanexpert.main.drawer.PocketShutActivity;
import com.prinevia.cleanexpert.main.manager.MaskWindowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** PocketShutService: ScreenStateReceiver's state machine from screen off to the shut and the lock. */
@RunWith(RobolectricTestRunner.class)
public class PocketShutServiceTest {

    private Application app;
    private PocketShutService service;
    private ShadowSensorManager sensors;
    private Sensor proximity;
    private Sensor light;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.installApps(app, "com.example.mail", "com.example.game");
        Device.setProcesses(app, true);
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // Distance 5 equals this maximum range and is the value the out-of-pocket test reads; 0 is
        // the in-pocket value.
        shadowOf(proximity).setMaximumRange(5f);
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(proximity);
        sensors.addSensor(light);
        // Only created, never started; the tests' broadcasts still reach its receivers.
        service = Robolectric.buildService(PocketShutService.class).create().get();
    }

    /** The user bought pocket shut (the pay page finds the purchase), granted admin and switched it on. */
    private void fullAccess() {
        BillingClient.recordPurchaseForTest(app, "pocketshut", "Shutapp");
        // Opening the pay page runs the inventory query that finds the recorded purchase.
        Robolectric.buildActivity(PocketShutActivity.class).setup();
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(PocketShutController.getAdminComponent(app));
        PocketShutController.enablePocketShut(app);
        assertTrue(PocketShutManager.hasFullAccess(app));
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    /** Screen off, the sensors read the given values, and the 60 s detection alarm goes off. */
    private void screenOffAndDetect(float distance, float lux) {
        send(Intent.ACTION_SCREEN_OFF);
        // Detection starts at once on screen off, before any sensor reading.
        assertEquals(ShutState.SENSOR_DETECTING, service.shutState);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {distance}).build(), proximity);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {lux}).build(), light);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm end = alarms.peekNextScheduledAlarm();
        assertEquals("com.prinevia.cleanexpert.ACTION_END_SENSOR_DETECTION",
                shadowOf(end.operation).getSavedIntent().getAction());
        // Due 60 000 ms from now, within 1 000 ms.
        assertEquals(60000, end.triggerAtTime - System.currentTimeMillis(), 1000);
        alarms.fireAlarm(end);
        ShadowLooper.idleMainLooper();
        // Ending detection unregisters both sensor listeners.
        assertTrue(sensors.getListeners().isEmpty());
    }

    private Intent lastStart(Class<?> service) {
        Intent last = null;
        // Robolectric keeps every started service intent in order; the loop keeps the last for the
        // class, or null when none was started.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                last = intent;
            }
        }
        return last;
    }

    private boolean keyguardEnabled() {
        // The keyguard lock is the service's own: disabled during the unlock test, enabled again
        // when it ends.
        return shadowOf(service.getKeyguardLock()).isEnabled();
    }

    private void reachUnlockTest() {
        fullAccess();
        // Distance 0 is in a pocket; lux 5 is the same light reading the other tests use.
        screenOffAndDetect(0f, 5f);
        assertEquals(ShutState.WAITING_UNLOCK, service.shutState);
        assertFalse(keyguardEnabled());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title identifies the unlock-test dialog.
        assertEquals("CloseApp", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void inPocketWithFullAccessRunsTheUnlockTestThenShutsAndLocks() {
        reachUnlockTest();
        // The accessibility service is asked to listen for the unlock.
        assertTrue(lastStart(SleepAccessibilityService.class).getBooleanExtra("unlock_listen", false));
        send("com.prinevia.cleanexpert.ACTION_UNLOCK");
        assertEquals(ShutState.SHUTTING, service.shutState);
        // Defaulting to 0 makes the assert fail when the extra is missing.
        assertEquals(3, lastStart(MaskWindowService.class).getIntExtra("ShutStartType", 0));
        send("com.prinevia.cleanexpert.ACTION_POCKETSHUT_SUCCESSED");
        assertEquals(ShutState.SHUT_END, service.shutState);
        assertTrue(keyguardEnabled());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        // ShadowProcess records the kill of the process with this id instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled((int) ProcessHandle.current().pid()));
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(ShutState.USER_PRESENT, service.shutState);
    }

    @Test
    public void outOfPocketWaitsForTheUser() {
        fullAccess();
        // Distance 5, the full range, counts as out of a pocket: no dialog, just waiting.
        screenOffAndDetect(5f, 5f);
        assertEquals(ShutState.DETECT_USER_PRESENT, service.shutState);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(ShutState.USER_PRESENT, service.shutState);
    }

    @Test
    public void unlicensedDeviceInPocketIsNotShutAndHearsOnceThatTheTrialEnded() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(PocketShutController.getAdminComponent(app));
        PocketShutController.enablePocketShut(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        screenOffAndDetect(0f, 5f);
        // Admin and switch without a purchase: in a pocket, but no unlock test or dialog.
        assertEquals(ShutState.DETECT_USER_PRESENT, service.shutState);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.notification_trial_expired_title), shadowOf(
                notifications.getActiveNotifications()[0].getNotification()).getContentTitle().toString());
        notifications.cancelAll();
        send(Intent.ACTION_USER_PRESENT);
        // After a user present the same in-pocket cycle posts no notification, so the trial-ended
        // notice comes only once.
        screenOffAndDetect(0f, 5f);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void screenOffDuringACallDetectsNothing() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(ShutState.USER_PRESENT, service.shutState);
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void callAbortsTheUnlockTest() {
        reachUnlockTest();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Idling delivers the call-state change to the service's phone listener, which aborts:
        // keyguard enabled, dialog dismissed.
        ShadowLooper.idleMainLooper();
        assertEquals(ShutState.USER_PRESENT, service.shutState);
        assertTrue(keyguardEnabled());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void homeKeyAbortsTheUnlockTest() {
        reachUnlockTest();
        // The "reason" extra is what marks this system-dialogs broadcast as the home key.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        // The home key waits for the user instead of ending in USER_PRESENT as a call does.
        assertEquals(ShutState.DETECT_USER_PRESENT, service.shutState);
        assertTrue(keyguardEnabled());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A late unlock no longer shuts.
        send("com.prinevia.cleanexpert.ACTION_UNLOCK");
        assertEquals(ShutState.DETECT_USER_PRESENT, service.shutState);
    }

    @Test
    public void stoppingTheServiceWhileDetectingReleasesTheSensorsAndThePhoneListener() {
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(ShutState.SENSOR_DETECTING, service.shutState);
        // Called directly while detecting: sensor listeners, the sensor wake lock and the phone
        // listener must all be released.
        service.onDestroy();
        assertTrue(sensors.getListeners().isEmpty());
        assertFalse(service.getSensorWakeLock().isHeld());
        assertEquals(PhoneStateListener.LISTEN_NONE,
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
    }
}
