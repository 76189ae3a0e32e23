/*
 * Checks the routing inside SleepAccessibilityService: boolean extras on a start intent switch
 * single listeners on or off, and each later accessibility event sends one broadcast for every
 * listener that is on. setUp installs Settings and enables the service before Device.newProcess,
 * then gets a connected service from Device.connectAccessibilityService. eventSends takes the
 * broadcast count before one event and returns only the actions added after it, so each assertion
 * sees that event's output alone. command delivers an extra through startService followed by
 * Device.runServices.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.common.util.ForceStopStrings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SleepAccessibilityServiceTest {

    private Application app;
    private SleepAccessibilityService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.installSettings(app);
        Device.enableAccessibilityService(app);
        Device.newProcess();
        service = Device.connectAccessibilityService();
    }

    @Test
    public void commandsSwitchOnlyTheListeningTheyCarryAndEventsReachTheListeners() throws Exception {
        // Nothing listens yet: an app's window sends nothing.
        assertTrue(eventSends("com.example.game", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).isEmpty());

        command("data_monitor_listen", true);
        // With data_monitor_listen on, a window-state event sends APP_EXIT; once unlock_listen is
        // also on, the same event sends APP_EXIT then ACTION_UNLOCK, in that order.
        assertEquals(List.of("com.prinevia.cleanexpert.APP_EXIT"), eventSends("com.example.game", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        command("unlock_listen", true);
        assertEquals(List.of("com.prinevia.cleanexpert.APP_EXIT", "com.prinevia.cleanexpert.ACTION_UNLOCK"),
                eventSends("com.example.game", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        // Each false command turns off only its own listener, so after these three calls
        // flow_win_listen alone is on, and a click event sends just APP_ENTER.
        command("flow_win_listen", true);
        command("unlock_listen", false);
        command("data_monitor_listen", false);
        assertEquals(List.of("com.prinevia.cleanexpert.APP_ENTER"), eventSends("com.example.game", AccessibilityEvent.TYPE_VIEW_CLICKED));

        command("Sleep_Listen", true);
        // Sleep_Listen sends no broadcast; its effect is read from the SleepAccessibility
        // singleton.
        assertTrue(SleepAccessibility.getInstance().isListening());
        command("Sleep_Listen", false);
        assertFalse(SleepAccessibility.getInstance().isListening());

        // The uninstall guard follows every event's package.
        eventSends("com.android.packageinstaller", AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // The field is read directly because the test shares the guard's package.
        assertTrue(AppUninstallGuard.getInstance().inPackageInstaller);
    }

    @Test
    public void anEventWithoutAClassNameStillSendsItsBroadcast() throws Exception {
        command("data_monitor_listen", true);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.game");
        // This event has a package but no class name, unlike the ones eventSends builds.
        service.onAccessibilityEvent(event);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, because earlier broadcasts from setUp and the
        // command stay in the list.
        assertEquals("com.prinevia.cleanexpert.APP_EXIT", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void settingsClassesAreTheAppInfoActivities() {
        // The settings classes are copied into a list so they compare in order against the single
        // expected activity.
        assertEquals(List.of(Device.SETTINGS_DETAILS), new ArrayList<>(service.getSettingsClasses()));
    }

    @Test
    public void withoutTheSettingsStringsTheDialogTextsComeFromTheLanguageFile() throws Exception {
        // Removing the Settings package and starting a fresh process forces ForceStopStrings to
        // load its texts again without Settings to read them from.
        shadowOf(app.getPackageManager()).removePackage("com.android.settings");
        Device.newProcess();
        assertTrue(ForceStopStrings.getInstance().isForceStopText("Force stop"));
        assertTrue(ForceStopStrings.getInstance().isOkText("OK"));
        // Cancel is rejected, which shows that OK matching is not true for any text.
        assertFalse(ForceStopStrings.getInstance().isOkText("Cancel"));
    }

    private void command(String extra, boolean value) throws Exception {
        app.startService(new Intent(app, SleepAccessibilityService.class).putExtra(extra, value));
        // Under Robolectric, startService only records the intent; Device.runServices hands it to
        // the service, so both calls are needed before the switch takes effect.
        Device.runServices(app, SleepAccessibilityService.class);
    }

    /** The actions of the broadcasts that one event of the given package and type sends. */
    private List<String> eventSends(String packageName, int type) {
        // Broadcasts from earlier events stay recorded, so the size before this event marks where
        // its output begins.
        int before = shadowOf(app).getBroadcastIntents().size();
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        // A class name is set so this is the ordinary case, not the classless event tested
        // separately.
        event.setClassName("android.widget.TextView");
        service.onAccessibilityEvent(event);
        List<String> actions = new ArrayList<>();
        // The sublist runs from the saved size to the current size, for example from 3 to 5 when
        // the event sent two broadcasts.
        for (Intent intent : shadowOf(app).getBroadcastIntents().subList(before, shadowOf(app).getBroadcastIntents().size())) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
