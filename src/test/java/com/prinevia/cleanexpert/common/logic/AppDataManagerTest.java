/*
 * Tests how AppDataManager builds its package lists with reinit from the shadow package manager,
 * the running processes and the bundled whitelist file. setUp sets the process list through
 * Device.setProcesses before each test. Every change to installed apps or to the whitelist is
 * followed by reinit, so the lists are rebuilt before they are read. The candidates are the
 * installed packages minus the whitelist and the excluded kinds, and the set helpers compare
 * without regard to order.
 */
package com.prinevia.cleanexpert.common.logic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.prinevia.cleanexpert.Device;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDataManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDataManager manager = AppDataManager.getInstance();

    @Before
    public void setUp() {
        Device.setProcesses(app, false);
    }

    @Test
    public void listsComeFromTheInstalledAppsAndTheWhitelistFile() {
        // com.google.android.gms is on the bundled whitelist_config.xml.
        Device.installApps(app, "com.example.mail", "com.example.game", "com.google.android.gms");
        manager.reinit(app);
        // The whitelisted gms package appears in neither the candidate list nor the installed
        // list.
        assertEquals(set("com.example.mail", "com.example.game"), set(manager.getCandidatePackages()));
        assertEquals(set("com.example.mail", "com.example.game"), set(manager.getInstalledPackages()));
        assertEquals(set("com.google.android.gms"), set(manager.getWhitelist()));

        // Adding to the whitelist takes the mail app out of the candidates after reinit, and the
        // whitelist now holds both entries.
        manager.addToWhitelist(Collections.singletonList("com.example.mail"));
        manager.reinit(app);
        assertEquals(set("com.example.game"), set(manager.getCandidatePackages()));
        assertEquals(set("com.google.android.gms", "com.example.mail"), set(manager.getWhitelist()));

        manager.removeFromWhitelist(Collections.singletonList("com.example.mail"));
        manager.reinit(app);
        assertEquals(set("com.example.mail", "com.example.game"), set(manager.getCandidatePackages()));
        assertEquals(set("com.google.android.gms"), set(manager.getWhitelist()));
    }

    @Test
    public void adjacentWhitelistEntriesAreBothRemoved() {
        Device.installApps(app, "com.example.mail", "com.example.game");
        manager.reinit(app);
        // The two entries are added together, so they sit next to each other in the whitelist;
        // removing both in one call must drop both, and the candidate list after reinit shows
        // whether it did.
        manager.addToWhitelist(Arrays.asList("com.example.mail", "com.example.game"));
        manager.removeFromWhitelist(Arrays.asList("com.example.mail", "com.example.game"));
        manager.reinit(app);
        assertEquals(set("com.example.mail", "com.example.game"), set(manager.getCandidatePackages()));
    }

    @Test
    public void noReadableProcessTimeGivesTheLowestCpuShare() {
        // The one running process has a pid with no /proc entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.mail", Integer.MAX_VALUE, new String[] {"com.example.mail"})));
        Device.installApps(app, "com.example.mail");
        manager.reinit(app);
        // With no process time to read, the share bottoms out at 1 and not 0.
        assertEquals(1, manager.getUsagePercent(1));
    }

    @Test
    public void systemStoppedAndKeyboardAppsAreNoCandidates() {
        Device.installApps(app, "com.example.mail", "com.example.keyboard", "com.example.input.pinyin");
        install("com.example.system", 10200, ApplicationInfo.FLAG_SYSTEM);
        install("com.example.updated", 10201, ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        // uid 1000 is the platform's system uid; the other packages use ordinary app uids in the
        // 10200 range.
        install("com.example.core", 1000, 0);
        install("com.example.stopped", 10202, ApplicationInfo.FLAG_STOPPED);
        install("com.samsung.SMT", 10203, ApplicationInfo.FLAG_SYSTEM);
        manager.reinit(app);
        // The keyboard, the pinyin input package and the stopped app are installed but not
        // candidates; the SMT package stays a candidate even though it is flagged as a system app.
        assertEquals(set("com.example.mail", "com.samsung.SMT"), set(manager.getCandidatePackages()));
        // The system, updated-system and uid-1000 packages are missing from the installed list as
        // well.
        assertEquals(set("com.example.mail", "com.example.keyboard", "com.example.input.pinyin",
                "com.example.stopped", "com.samsung.SMT"), set(manager.getInstalledPackages()));
        // A filtered-out system package has no app info.
        assertNull(manager.getAppInfo("com.example.system"));
    }

    /**
     * Builds PackageInfo by hand so the uid and flags can be set, which the Device helpers do not
     * expose.
     */
    private void install(String name, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    private static Set<String> set(List<String> names) {
        return new HashSet<>(names);
    }
}
