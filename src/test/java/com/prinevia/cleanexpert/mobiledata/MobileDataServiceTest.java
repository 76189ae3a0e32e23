/*
 * Robolectric tests of MobileDataService's screen-off cycle of mobile data. Each test sets the
 * data switch through Device, may store an interval in minutes under "mobileDataSwitchInterval",
 * starts the service, then drives it with screen broadcasts and by firing its AlarmManager alarms
 * one by one. screen and fire each return the wall time of their step, and that time is passed to
 * the next fire, so every expected trigger window is chained to the step before it. The cycle
 * asserted is: off one minute after screen off, on again after the interval, off again 30 s later,
 * until screen on cancels the alarms and restores data. data.requests records every on/off request
 * in order.
 */
package com.prinevia.cleanexpert.mobiledata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.common.util.Preferences;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MobileDataServiceTest {

    private static final String DISABLE = MobileDataService.ACTION_TIME_TO_DISABLE_MOBILEDATA;
    private static final String ENABLE = MobileDataService.ACTION_TIME_TO_ENABLE_MOBILEDATA;

    private Application app;
    private AlarmManager alarms;
    /**
     * Assigned by every test; tearDown calls destroy on it, so a test that never builds the
     * service fails there with a NullPointerException.
     */
    private ServiceController<MobileDataService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void tearDown() {
        // The screen receiver's flag is static: a service left running would keep the next one deaf.
        service.destroy();
    }

    @Test
    public void screenOffCyclesDataThroughAlarmsUntilScreenOn() throws Exception {
        Device.MobileDataSwitch data = Device.setMobileDataSwitch(app, true);
        Preferences.putInt(app, "mobileDataSwitchInterval", 5);
        // The start command carries flags 0 and start id 1; newStartCommandTakesTheNewInterval
        // later sends start id 2 to the same instance.
        service = Robolectric.buildService(MobileDataService.class).create().startCommand(0, 1);

        long sent = screen(Intent.ACTION_SCREEN_OFF);
        // Screen off alone switches nothing: the first request waits for the disable alarm.
        assertTrue(data.requests.isEmpty());
        long fired = fire(DISABLE, sent, 60 * 1000);
        assertEquals(Arrays.asList(false), data.requests);
        // With an interval of 5, the enable is due 5 * 60 000 = 300 000 ms after the disable alarm
        // fired.
        fired = fire(ENABLE, fired, 5 * 60 * 1000);
        assertEquals(Arrays.asList(false, true), data.requests);
        // After a re-enable, the next off period is 30 s rather than the first minute.
        fire(DISABLE, fired, 30 * 1000);
        assertEquals(Arrays.asList(false, true, false), data.requests);
        // The disable leaves an ENABLE alarm pending, so the cycle would go on without screen on.
        assertEquals(ENABLE, action(shadowOf(alarms).peekNextScheduledAlarm()));

        // Screen on both cancels the pending ENABLE alarm and sends one last enable request.
        screen(Intent.ACTION_SCREEN_ON);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(Arrays.asList(false, true, false, true), data.requests);
        assertTrue(data.enabled);
    }

    @Test
    public void screenWithDataOffLeavesDataAlone() throws Exception {
        Device.MobileDataSwitch data = Device.setMobileDataSwitch(app, false);
        service = Robolectric.buildService(MobileDataService.class).create().startCommand(0, 1);

        screen(Intent.ACTION_SCREEN_OFF);
        // With data already off, screen off schedules no alarm, and neither broadcast causes a
        // request.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(Collections.emptyList(), data.requests);
    }

    @Test
    public void zeroIntervalKeepsDataOffUntilScreenOn() throws Exception {
        Device.MobileDataSwitch data = Device.setMobileDataSwitch(app, true);
        Preferences.putInt(app, "mobileDataSwitchInterval", 0);
        service = Robolectric.buildService(MobileDataService.class).create().startCommand(0, 1);

        fire(DISABLE, screen(Intent.ACTION_SCREEN_OFF), 60 * 1000);
        // An interval of 0 schedules no enable after the disable, so data stays off until screen
        // on appends true.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(Arrays.asList(false, true), data.requests);
    }

    @Test
    public void newStartCommandTakesTheNewInterval() throws Exception {
        Device.setMobileDataSwitch(app, true);
        service = Robolectric.buildService(MobileDataService.class).create().startCommand(0, 1);

        long fired = fire(DISABLE, screen(Intent.ACTION_SCREEN_OFF), 60 * 1000);
        // No interval stored: one minute.
        fired = fire(ENABLE, fired, 60 * 1000);
        // The new interval is stored mid-cycle and a second start command is sent; the enable
        // after the next disable is due 9 minutes later, so the running cycle takes up the new
        // value.
        Preferences.putInt(app, "mobileDataSwitchInterval", 9);
        service.startCommand(0, 2);
        fired = fire(DISABLE, fired, 30 * 1000);
        fire(ENABLE, fired, 9 * 60 * 1000);
    }

    /** Sends a screen broadcast and returns the wall time it was sent at. */
    private long screen(String action) {
        // Read before the broadcast, so it is a lower bound for anything the receiver schedules.
        long now = System.currentTimeMillis();
        app.sendBroadcast(new Intent(action));
        // Broadcasts reach receivers through the main looper; idling runs them before this method
        // returns.
        ShadowLooper.idleMainLooper();
        return now;
    }

    /**
     * Checks that the one pending alarm is the given action, due delay after from, fires it and
     * returns the wall time it was fired at.
     */
    private long fire(String action, long from, long delay) {
        // Exactly one alarm may be pending, which catches a step that scheduled twice or left a
        // stale alarm behind.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(action, action(alarm));
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm was set between from and now, so its time lies in [from + delay, now + delay];
        // for example from = 1 000 and delay = 60 000 require at least 61 000.
        assertTrue(alarm.triggerAtTime >= from + delay && alarm.triggerAtTime <= System.currentTimeMillis() + delay);
        // Read before firing, so it bounds from below whatever alarm this firing schedules.
        long now = System.currentTimeMillis();
        shadowOf(alarms).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        return now;
    }

    private static String action(ScheduledAlarm alarm) {
        // The alarm's PendingIntent keeps the intent it was made with; its action tells which step
        // is due.
        return shadowOf(alarm.operation).getSavedIntent().getAction();
    }
}
