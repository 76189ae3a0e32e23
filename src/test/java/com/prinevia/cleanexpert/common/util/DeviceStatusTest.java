/*
 * Checks that RomDetector falls back to "unknowRom" and that RootUtils stores its root answer as a
 * string in preferences and keeps using that stored answer until updateRootStatus checks again.
 */
package com.prinevia.cleanexpert.common.util;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ROM and root answers the feedback mail and the recommend service report. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void noRomOfTheListIsDetectedWhereNoneOfItsPropertiesIsSet() {
        // None of the ROM properties the detector looks for are set in the test environment.
        RomDetector.refreshRom(app);
        assertEquals("unknowRom", RomDetector.getRom(app));
    }

    @Test
    public void theRootAnswerIsStoredAndReusedUntilUpdated() {
        boolean rooted = RootUtils.isRooted(app);
        assertEquals(String.valueOf(rooted), Preferences.getString(app, "device_root_status", null));
        // Storing the opposite answer shows that isRooted reads the stored value instead of
        // checking again.
        Preferences.putBoolean(app, "device_root_status", !rooted);
        assertEquals(!rooted, RootUtils.isRooted(app));
        // updateRootStatus checks again and overwrites the stored value, so the real answer comes
        // back.
        RootUtils.updateRootStatus(app);
        assertEquals(rooted, RootUtils.isRooted(app));
    }
}
