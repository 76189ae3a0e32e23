/*
 * Robolectric tests for the update check. Each test writes an update.json for the stub server,
 * starts MainActivity, and looks for the latest alert dialog. A higher verCode than the stored
 * lastVersionCode of 1 shows the dialog, an equal one does not, and a refusal stores its time in
 * the default shared preferences. A refusal less than seven days old stops the check.
 */
package com.prinevia.cleanexpert.main;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The weekly update check: MainActivity asks the stub server, whose update.json names the version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        Device.setProcesses(app, false);
        // The check runs in the calling thread, so its answer is there when the activity is up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Clears the data-folder property so the next test does not read this test's temporary
        // folder.
        System.clearProperty(StubServer.DATA);
    }

    private void serverAnnounces(int verCode) throws Exception {
        File update = new File(data.getRoot(), "update/update.json");
        update.getParentFile().mkdirs();
        // For verCode 2 this writes [{"updateChannel":"1001","verCode":2}] to update/update.json
        // under the temporary root.
        Files.writeString(update.toPath(), "[{\"updateChannel\":\"1001\",\"verCode\":" + verCode + "}]");
        System.setProperty(StubServer.DATA, data.getRoot().getPath());
    }

    private AlertDialog startMain() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Returns null when no alert dialog has been shown, which is what the tests without an
        // update expect.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private long refusedAt() {
        // Gives 0 when no refusal was ever stored.
        return PreferenceManager.getDefaultSharedPreferences(app).getLong("refuseUpdateDate", 0);
    }

    @Test
    public void higherVersionShowsDialogAndRefusalIsStored() throws Exception {
        serverAnnounces(2);
        AlertDialog dialog = startMain();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        long before = System.currentTimeMillis();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The stored time is read from the clock no earlier than just before the click.
        assertTrue(refusedAt() >= before);
    }

    @Test
    public void equalVersionShowsNothing() throws Exception {
        serverAnnounces(1);
        // verCode 1 equals the stored lastVersionCode of 1, so no dialog shows.
        assertNull(startMain());
    }

    @Test
    public void noCheckWithinSevenDaysOfRefusal() throws Exception {
        serverAnnounces(2);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("refuseUpdateDate", System.currentTimeMillis() - 6 * DAY).commit();
        assertNull(startMain());
    }
}
