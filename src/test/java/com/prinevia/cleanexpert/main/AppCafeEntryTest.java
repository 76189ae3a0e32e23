/*
 * One Robolectric test: with the intro marked as seen and the accessibility service on, starting
 * MainActivity starts AppRecomService, and tapping the coffee-cup row opens AppRecomActivity.
 */
package com.prinevia.cleanexpert.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.apprecommend.AppRecomActivity;
import com.prinevia.cleanexpert.apprecommend.AppRecomService;
import com.prinevia.cleanexpert.common.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppCafeEntryTest {

    @Test
    public void mainScreenStartsRecommendServiceAndCoffeeCupOpensAppCafe() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putMainProcInt(app, "lastVersionCode", 1);
        Device.enableAccessibilityService(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        boolean started = false;
        // Drains every started service, since startup may start more than one. The |= keeps
        // started true once the recommend service has been matched.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started |= AppRecomService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(started);

        // The empty loop throws away activities started during startup, so the next one read is
        // the cup tap's.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        activity.findViewById(R.id.rlCoffee).performClick();
        assertEquals(AppRecomActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
