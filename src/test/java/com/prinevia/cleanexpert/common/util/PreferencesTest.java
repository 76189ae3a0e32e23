/*
 * Checks that Preferences stores values of every type as strings in the "Setting" shared
 * preferences file and reads them back with their type. Absent keys give the caller's default, or
 * false for getBoolean. hasKey is true for a stored value of any type.
 */
package com.prinevia.cleanexpert.common.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void valuesRoundTripThroughPrefStubAsStrings() {
        Preferences.putInt(app, "shutCount", 7);
        // The value is larger than an int can hold, so this round trip shows that longs are not
        // cut down.
        Preferences.putLong(app, "lastShutEndTime", 1449000000000L);
        Preferences.putBoolean(app, "magicShut_isOpen", false);
        Preferences.putString(app, "GUID", "guid-1");

        assertEquals(7, Preferences.getInt(app, "shutCount", 0));
        assertEquals(1449000000000L, Preferences.getLong(app, "lastShutEndTime", 0));
        // The default passed is true, so reading false proves the stored value was used and not
        // the default.
        assertFalse(Preferences.getBooleanOr(app, "magicShut_isOpen", true));
        assertEquals("guid-1", Preferences.getString(app, "GUID", null));
        // The provider keeps every value as a string in the "Setting" file.
        assertEquals("7", app.getSharedPreferences("Setting", Context.MODE_PRIVATE).getString("shutCount", null));

        // Every getter returns its default for a key that was never stored; getBoolean takes no
        // default and gives false.
        assertEquals(3, Preferences.getInt(app, "missing", 3));
        assertEquals(4L, Preferences.getLong(app, "missing", 4L));
        assertFalse(Preferences.getBoolean(app, "missing"));
        assertTrue(Preferences.getBooleanOr(app, "missing", true));
        assertNull(Preferences.getString(app, "missing", null));
    }

    @Test
    public void anyStoredValueCountsAsAKey() {
        // Each Robolectric test starts with empty storage, so the key is absent here.
        assertFalse(Preferences.hasKey(app, "installTime"));
        Preferences.putInt(app, "installTime", 1449000000);
        Preferences.putBoolean(app, "firststart", false);
        assertTrue(Preferences.hasKey(app, "installTime"));
        assertTrue(Preferences.hasKey(app, "firststart"));
    }
}
