/*
 * Sends BOOT_COMPLETED through the application and lists the services the receiver starts,
 * checking that preference switches decide which ones start. With nothing set, only
 * MagicShutService starts. The second test turns magic shut off and mobile data on, and enables
 * pocket shut with device admin active but without the licence; only MobileDataService starts.
 * servicesStartedAtBoot clears the recorded starts, sends the broadcast, idles the main looper and
 * drains every start that followed.
 */
package com.prinevia.cleanexpert.common.logic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.magicshut.MagicShutService;
import com.prinevia.cleanexpert.mobiledata.MobileDataService;
import com.prinevia.cleanexpert.pocketshut.DeviceAdmin;
import com.prinevia.cleanexpert.pocketshut.PocketShutController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsMagicShutWhenNothingWasSet() {
        assertEquals(Arrays.asList(MagicShutService.class.getName()), servicesStartedAtBoot());
    }

    @Test
    public void bootFollowsTheSwitchesAndPocketShutStaysBehindTheLicence() {
        Preferences.putBoolean(app, "magicShut_isOpen", false);
        Preferences.putBoolean(app, "mobiledataShut_isOpen", true);
        // Pocket shut switched on and device admin granted, but nothing paid or granted.
        PocketShutController.enablePocketShut(app);
        // Admin is active for the DeviceAdmin component, so the licence is the only thing keeping
        // pocket shut from starting.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        assertEquals(Arrays.asList(MobileDataService.class.getName()), servicesStartedAtBoot());
    }

    private List<String> servicesStartedAtBoot() {
        // Clearing first means only the starts caused by this broadcast are listed.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches the receiver only once the main looper runs.
        ShadowLooper.idleMainLooper();
        List<String> started = new ArrayList<>();
        // getNextStartedService consumes the queue one entry at a time until it is empty, keeping
        // the order of starts that the list assertion depends on.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }
}
