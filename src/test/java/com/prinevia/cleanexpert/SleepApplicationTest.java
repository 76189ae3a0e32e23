/*
 * Checks what the application does on start: it gives AppInfo its context, binds one service
 * connection and records a fresh install. A leftover firststart preference or a higher versionCode
 * counts as no new install.
 */
package com.prinevia.cleanexpert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.prinevia.cleanexpert.common.util.AppInfo;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.manager.GuidePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SleepApplicationTest {

    private final SleepApplication app = (SleepApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startSetsTheContextBindsReportingAndRecordsAFreshInstall() {
        assertSame(app, AppInfo.getInstance().getContext());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(AppInfo.getInstance().isNewInstalled());
        // isFirstStartAfterInstalled is true once only; asking again gives false.
        assertTrue(AppInfo.getInstance().isFirstStartAfterInstalled());
        assertFalse(AppInfo.getInstance().isFirstStartAfterInstalled());

        // The install time is 0 until isInstalledOverThreeDays has run, which records the current
        // time in seconds; 5 s of slack is allowed.
        assertEquals(0, app.getInstallTime());
        assertFalse(GuidePreferences.isInstalledOverThreeDays(app));
        assertEquals(System.currentTimeMillis() / 1000, app.getInstallTime(), 5);
    }

    @Test
    public void anUpgradeOrALaterVersionIsNoNewInstall() {
        // A process of an older version left "firststart" behind; this version starts over it.
        app.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().clear().commit();
        // firststart=false is what an earlier version left; onCreate over it gives no new install.
        Preferences.putBoolean(app, "firststart", false);
        app.onCreate();
        assertFalse(AppInfo.getInstance().isNewInstalled());

        // A fresh install, then an update to version 2.
        app.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().clear().commit();
        // With the file cleared again, this onCreate is a fresh install.
        app.onCreate();
        assertTrue(AppInfo.getInstance().isNewInstalled());
        // Raising versionCode after the install was recorded makes isNewInstalled false without
        // another onCreate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertFalse(AppInfo.getInstance().isNewInstalled());
    }
}
