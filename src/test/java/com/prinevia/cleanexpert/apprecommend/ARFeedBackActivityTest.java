/*
 * Checks that the feedback screen's email button starts an ACTION_SEND aimed at an installed mail
 * app, with the address and subject taken from string resources. Device.installMailApp runs before
 * the activity is set up, and getNextStartedActivity shows the intent that the click produced.
 */
package com.prinevia.cleanexpert.apprecommend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ARFeedBackActivityTest {

    @Test
    public void emailUsSendsAppCafeFeedbackToTheMailApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.installMailApp(app, "com.example.mail");
        ARFeedBackActivity activity = Robolectric.buildActivity(ARFeedBackActivity.class).setup().get();

        activity.findViewById(R.id.ivEmailus).performClick();

        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The intent names the mail app's package directly, so it goes to that app and not through
        // a chooser.
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
        assertArrayEquals(new String[] {app.getString(R.string.FeedbackEmailAddress)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.FeedbackARSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
