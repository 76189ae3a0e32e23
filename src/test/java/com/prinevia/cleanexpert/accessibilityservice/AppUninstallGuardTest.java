/*
 * Drives SleepAccessibilityService with a made-up window-state event whose source tree carries the
 * app's label, then inspects the alert dialog that Robolectric records. It checks how each dialog
 * button changes device admin and which activity gets started. setUp resets process state with
 * Device.newProcess before the service is built and connected. showWindow is the path every test
 * shares: it builds the node tree, delivers the event, idles the main looper so a posted dialog
 * appears, and returns the latest dialog or null. A test that expects a dialog must call
 * grantAdmin before showWindow.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.pocketshut.PocketShutController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** AppUninstallGuard, through the accessibility service: a window showing the app's label while device admin is active. */
@RunWith(RobolectricTestRunner.class)
public class AppUninstallGuardTest {

    private Application app;
    private SleepAccessibilityService service;

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(SleepAccessibilityService.class).create().get();
        // Robolectric's create only runs onCreate, so onServiceConnected is called by hand to put
        // the service in its connected state.
        service.onServiceConnected();
    }

    private DevicePolicyManager admin() {
        return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private void grantAdmin() {
        // Makes the app's own admin component active in the shadow DevicePolicyManager;
        // adminActive later reads back that same component through PocketShutController.
        shadowOf(admin()).setActiveAdmin(PocketShutController.getAdminComponent(app));
    }

    /** A window of the package whose second node shows the app's label, as its details page does. */
    private AlertDialog showWindow(String packageName) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo title = AccessibilityNodeInfo.obtain();
        title.setText(app.getString(com.prinevia.cleanexpert.R.string.app_name));
        // The empty first child keeps the label at index 1, so the label is the second node.
        shadowOf(root).addChild(AccessibilityNodeInfo.obtain());
        shadowOf(root).addChild(title);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        service.onAccessibilityEvent(event);
        // Idling runs whatever the service posted to the main looper; if no dialog was shown the
        // lookup gives null, which withoutAdminNothingIsShown relies on.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        // Clicking the real button runs the listener the service attached; idling afterwards
        // processes the dismissal and any activity start it posts.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private boolean adminActive() {
        return PocketShutController.isAdminActive(app);
    }

    @Test
    public void yesRemovesAdminAndOpensTheUninstallScreen() {
        grantAdmin();
        AlertDialog dialog = showWindow("com.android.settings");
        assertTrue(dialog.isShowing());
        assertEquals("CloseApp", shadowOf(dialog).getTitle().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(adminActive());
        // Yes in a Settings window asks to uninstall this app: an ACTION_DELETE whose data is the
        // package: URI of the app's own package.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.prinevia.cleanexpert", uninstall.getDataString());
    }

    @Test
    public void withoutAdminNothingIsShown() {
        assertNull(showWindow("com.android.settings"));
    }

    @Test
    public void yesInThePackageInstallerOnlyRemovesAdmin() {
        grantAdmin();
        // In a package-installer window the same button still removes admin, but
        // getNextStartedActivity stays null, so no uninstall screen is started.
        press(showWindow("com.android.packageinstaller"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(adminActive());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noKeepsAdmin() {
        grantAdmin();
        AlertDialog dialog = showWindow("com.android.settings");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // No only dismisses the dialog; admin stays active.
        assertFalse(dialog.isShowing());
        assertTrue(adminActive());
    }
}
