/*
 * Robolectric tests that walk through the notification-cleaning setup: the guide screen, the
 * first-run whitelist picker, the whitelist editor, and the listener service reached through a
 * binder proxy. The setup gives every test the same device, with three installed packages, the
 * accessibility service on and AppDataManager reloaded. The helpers lay a ListView out so its rows
 * can be read, tap a row's select icon by its label, read the saved whitelist file, and take the
 * next started activity and build it from that intent. Each test checks the rows shown, whether
 * the next button is enabled, and when notificationwhitelist.xml gets written.
 */
package com.prinevia.cleanexpert.magicshut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.logic.AppDataManager;
import com.prinevia.cleanexpert.main.drawer.MagicShutActivity;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationSetupTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        MagicShutHelper.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Later assertions expect these packages to show with the labels mail, whatsapp and game,
        // and com.whatsapp is the one placed under the suggested-apps header.
        Device.installApps(app, "com.example.mail", "com.whatsapp", "com.example.game");
        Device.enableAccessibilityService(app);
        // The main screen has loaded the app lists.
        AppDataManager.getInstance().reinit(app);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The rows of the list as shown: section headers as "[title]", apps by label. */
    private static List<String> rows(ListView list) {
        // A ListView creates no child views until it is measured and laid out, so without these
        // calls getChildCount is 0. Only rows that fit in the 2000-pixel height become children,
        // so a longer list would be cut short here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only section header rows hold the header view, so a null result means an app row.
            // For example, a header titled Suggested apps is added as "[Suggested apps]".
            View header = list.getChildAt(i).findViewById(R.id.tvSectionedHeaderTittle);
            rows.add(header != null ? "[" + text(header) + "]" : text(list.getChildAt(i).findViewById(R.id.tvAppName)));
        }
        return rows;
    }

    /** The user taps the add/check icon of the app's row. */
    private static void toggle(ListView list, String label) {
        // Nothing here lays the list out, so rows must have been called on the same list first, as
        // every test does, or there are no children to search.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tvAppName);
            if (name != null && text(name).equals(label)) {
                list.getChildAt(i).findViewById(R.id.ivSelected).performClick();
                return;
            }
        }
        // Fails with the label as its message when no laid-out row shows that app.
        throw new AssertionError(label);
    }

    private String savedWhiteList() throws Exception {
        // Reads the file from the app's private files directory. It throws if nothing has been
        // saved yet, rather than returning an empty string.
        try (FileInputStream in = app.openFileInput("notificationwhitelist.xml")) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private <T extends Activity> T launch(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // start. The same intent is then given to buildActivity, so any extras it carries reach
        // the new activity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void guideThenWhiteListThenListenerAccess() throws Exception {
        ActivityController<NotificationGuideActivity> guide = Robolectric.buildActivity(NotificationGuideActivity.class).setup();
        View page = guide.get().findViewById(R.id.main_layout);
        // The first tap moves the guide to its second text, and the second tap moves it on to the
        // example notification.
        page.performClick();
        assertEquals(app.getString(R.string.notification_guide_text_2), text(guide.get().findViewById(R.id.notificaiton_guide_text)));
        page.performClick();
        // The example notification and its button are checked only after a second of main-looper
        // time has been run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.notification_example_title), text(guide.get().findViewById(R.id.notification_title)));
        assertEquals(View.VISIBLE, guide.get().findViewById(R.id.notification_guide_btn_layout).getVisibility());
        guide.get().findViewById(R.id.notification_guide_btn).performClick();
        NotificationWhiteListActivity1 whiteList = launch(NotificationWhiteListActivity1.class);
        // Back from the whitelist, the guide gives way to the magic-shut screen.
        guide.pause().resume();
        assertTrue(guide.get().isFinishing());
        // launch has already taken the whitelist start from the queue, so the next intent in it is
        // the magic-shut screen.
        assertEquals(MagicShutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // First run: the installed suggested apps in their own section, nothing chosen yet.
        ListView list = whiteList.findViewById(R.id.pinnedListView);
        assertEquals(Arrays.asList("[Suggested apps]", "whatsapp", "[Other apps]", "CloseApp", "mail", "game"), rows(list));
        // Next stays disabled while no app is chosen, and the first toggle enables it.
        assertFalse(whiteList.nextLayout.isEnabled());
        toggle(list, "whatsapp");
        assertTrue(whiteList.nextLayout.isEnabled());
        // On this sectioned first-run screen, a toggle writes the file at once, with no tap on
        // next.
        assertTrue(savedWhiteList().contains("com.whatsapp"));

        whiteList.nextLayout.performClick();
        NotificationAccessActivity access = launch(NotificationAccessActivity.class);
        access.findViewById(R.id.btn_nfAccess).performClick();
        // The access button opens the system's notification-listener settings, matched by the
        // intent action alone.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutSuggestedAppsPlainListSavesOnNext() throws Exception {
        shadowOf(app.getPackageManager()).removePackage("com.whatsapp");
        // setUp already loaded the lists with whatsapp present, so they are reloaded after the
        // package is removed.
        AppDataManager.getInstance().reinit(app);
        NotificationWhiteListActivity1 whiteList = Robolectric.buildActivity(NotificationWhiteListActivity1.class).setup().get();
        // With no suggested app installed, the sectioned list is hidden and the plain list below
        // it is used instead.
        assertEquals(View.GONE, whiteList.findViewById(R.id.pinnedListView).getVisibility());
        ListView list = whiteList.findViewById(R.id.normalListView);
        assertEquals(Arrays.asList("CloseApp", "mail", "game"), rows(list));

        toggle(list, "mail");
        assertTrue(whiteList.nextLayout.isEnabled());
        // Unlike the sectioned screen, here the toggle only enables next, and the choice reaches
        // the file only when next is tapped.
        assertFalse(savedWhiteList().contains("com.example.mail"));
        whiteList.nextLayout.performClick();
        assertTrue(savedWhiteList().contains("com.example.mail"));
    }

    @Test
    public void editorListsEveryAppAndSavesEachToggle() throws Exception {
        NotificationWhiteListManager.getInstance().getWhiteList(app).add("com.example.game");
        // commit writes the manager's list to the file, so the editor opens with game already
        // chosen.
        NotificationWhiteListManager.getInstance().commit(app);
        NotificationWhiteListActivity2 editor = Robolectric.buildActivity(NotificationWhiteListActivity2.class).setup().get();
        ListView list = editor.findViewById(R.id.pinnedListView);
        // The editor shows no section headers. The chosen game comes first, then the rest,
        // whatsapp included.
        assertEquals(Arrays.asList("game", "CloseApp", "mail", "whatsapp"), rows(list));

        toggle(list, "mail");
        assertTrue(savedWhiteList().contains("com.example.mail"));
        // One toggle updates both the file and the manager's in-memory list.
        assertTrue(NotificationWhiteListManager.getInstance().getWhiteList(app).contains("com.example.mail"));
    }

    @Test
    public void listenerProcessHearsThroughBinderProxy() throws Exception {
        // On a device the screens above reach the listener service in the Addons process through
        // the binder proxy.
        NLService service = Robolectric.buildService(NLService.class).create().get();
        // The callback is the proxy wrapped around the remote binder for the service, so calls
        // take the same route as calls from another process.
        NotificationListenerCallback remote = new NLServiceBinderProxy(new RemoteNLServiceBinder(service));
        assertFalse(NotificationWhiteListManager.getInstance().getWhiteList(app).contains("com.whatsapp"));
        // Mode 0 is MODE_PRIVATE, which overwrites the file. Writing it directly bypasses the
        // manager, so only refresh can bring its list in line with the file.
        try (java.io.FileOutputStream out = app.openFileOutput("notificationwhitelist.xml", 0)) {
            out.write("<whitelist><white app=\"com.whatsapp\"/></whitelist>".getBytes("UTF-8"));
        }
        remote.refresh();
        // After refresh the in-memory list is exactly the file's one entry.
        assertEquals(Arrays.asList("com.whatsapp"), NotificationWhiteListManager.getInstance().getWhiteList(app));

        Notification notification = new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_dialog_info).build();
        String key = shadowOf(service).addActiveNotification("com.whatsapp", 5, notification);
        // Passing the key of the active notification makes the service cancel it, which leaves no
        // active notifications.
        remote.notifyRemoved("com.whatsapp", 5, null, key);
        assertEquals(0, service.getActiveNotifications().length);
    }
}
