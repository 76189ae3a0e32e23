/*
 * Tests the notification box that the ball opens. Notifications from whitelisted apps, posted to
 * NLService, feed NotificationListenerManager. The ball shows the icon of the newest one, and
 * tapping it opens NotificationWindow, whose CardStackView lists the notifications as cards. A
 * card can be swiped away to cancel its notification or tapped to open its target, and the clear
 * button removes them all. setUp whitelists two apps, runs MagicShutService in the Addons process
 * and takes the listener from its notification center's local binder. post hands a notification to
 * that listener the way the system would.
 */
package com.prinevia.cleanexpert.magicshut;

import static com.prinevia.cleanexpert.magicshut.MagicShutHelper.tapCentre;
import static com.prinevia.cleanexpert.magicshut.MagicShutHelper.touch;
import static com.prinevia.cleanexpert.magicshut.MagicShutHelper.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevia.cleanexpert.Device;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.cardstackview.CardAdapter;
import com.prinevia.cleanexpert.cardstackview.CardStackView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationBoxTest {

    /**
     * This colour is given to the mail app's icon and later read back from the ball's bitmap.
     */
    private static final int MAIL_COLOUR = 0xff1565c0;

    private Application app;
    private NLService listener;

    @Before
    public void setUp() throws Exception {
        MagicShutHelper.freshProcess();
        app = RuntimeEnvironment.getApplication();
        Device.installApps(app, "com.example.mail", "com.example.game", "com.whatsapp");
        // Each app gets a flat-coloured icon, so the icon on the ball can be identified by one
        // pixel.
        Device.setAppIcon(app, "com.whatsapp", 0xff2e7d32);
        Device.setAppIcon(app, "com.example.mail", MAIL_COLOUR);
        Device.enableAccessibilityService(app);
        Device.runInProcess(app, "com.prinevia.cleanexpert.Addons");
        // The user chose these two apps in the whitelist screens.
        List<String> whiteList = NotificationWhiteListManager.getInstance().getWhiteList(app);
        whiteList.add("com.whatsapp");
        whiteList.add("com.example.mail");
        NotificationWhiteListManager.getInstance().commit(app);

        MagicShutService service = Robolectric.buildService(MagicShutService.class).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        // The listener is the NLService reached through the running service's notificationCenter
        // and its local binder.
        listener = service.notificationCenter.localBinder.service;
    }

    /** The system posts a notification to the listener service. */
    private StatusBarNotification post(String packageName, int id, String title, Intent target) {
        // The notification id doubles as the PendingIntent's request code, which keeps each
        // notification's intent distinct.
        Notification notification = new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(title + " text")
                .setContentIntent(PendingIntent.getActivity(app, id, target, 0)).build();
        // The shadow returns the new notification's key, and the loop finds the matching
        // StatusBarNotification; if none is found, it throws an AssertionError carrying the key.
        String key = shadowOf(listener).addActiveNotification(packageName, id, notification);
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                // The test calls onNotificationPosted itself, as the system would, and then runs
                // the work it posted.
                listener.onNotificationPosted(sbn);
                ShadowLooper.idleMainLooper();
                return sbn;
            }
        }
        throw new AssertionError(key);
    }

    /**
     * Packages are listed in the order of the listener's active notifications.
     */
    private List<String> activePackages() {
        List<String> packages = new ArrayList<>();
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            packages.add(sbn.getPackageName());
        }
        return packages;
    }

    private String title(View card) {
        return ((TextView) card.findViewById(R.id.notification_title)).getText().toString();
    }

    /** A finger drags the card by dx and then lifts or is cancelled; nothing posted runs yet. */
    private void drag(View card, float dx, int end) {
        // Unlike MagicShutHelper.touch, this never idles the looper, so the test decides when the
        // card's posted work runs.
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        // The last event is whatever end the caller passes, ACTION_UP or ACTION_CANCEL.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, end, 10 + dx, 10, 0));
    }

    private CardStackView openBox() {
        tapCentre(windows(app, SmallWindowView.class).get(0));
        return windows(app, NotificationWindow.class).get(0).findViewById(R.id.notifications);
    }

    @Test
    public void boxShowsNewestFirstAndSwipeCancels() {
        post("com.whatsapp", 1, "Ann", new Intent(Intent.ACTION_VIEW).setPackage("com.whatsapp"));
        // The game is not whitelisted, so its notification gets no card, though it stays active.
        post("com.example.game", 2, "Play again", new Intent());
        post("com.example.mail", 3, "Invoice", new Intent(Intent.ACTION_SEND).setPackage("com.example.mail"));

        // The ball shows the icon of the newest app.
        SmallWindowView ball = windows(app, SmallWindowView.class).get(0);
        ImageView icon = ball.findViewById(R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The corner pixel matching the mail colour shows that the ball took the icon of the
        // newest whitelisted notification.
        assertEquals(MAIL_COLOUR, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));

        CardStackView cards = openBox();
        // Only the two whitelisted notifications become cards, the newest on top.
        assertEquals(2, cards.getChildCount());
        assertEquals("Invoice", title(cards.getChildAt(0)));
        assertEquals("Ann", title(cards.getChildAt(1)));

        // Swiping the top card away cancels its notification.
        touch(cards.getChildAt(0), 10, 10, 300);
        MagicShutHelper.runAnimations();
        assertEquals(1, cards.getChildCount());
        // Only the mail notification was cancelled; the game's, which has no card, remains active.
        assertEquals(Arrays.asList("com.whatsapp", "com.example.game"), activePackages());

        // Tapping a card opens what its notification points at and closes the box.
        touch(cards.getChildAt(0), 10, 10, 0);
        // The remaining card is Ann's, whose intent carries ACTION_VIEW, so that action is what
        // gets started.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(windows(app, NotificationWindow.class).isEmpty());
    }

    @Test
    public void newNotificationDuringASwipeCancelsNothing() {
        post("com.whatsapp", 1, "Ann", new Intent());
        post("com.example.mail", 2, "Invoice", new Intent());
        CardStackView cards = openBox();
        drag(cards.getChildAt(0), 300, MotionEvent.ACTION_UP);
        Animation swipe;
        // Running one task at a time stops exactly when the top card's swipe animation has
        // started, so the next post arrives in the middle of the swipe.
        while ((swipe = cards.getChildAt(0).getAnimation()) == null || !swipe.hasStarted()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The box reloads while the swipe runs.
        post("com.example.mail", 3, "Receipt", new Intent());
        MagicShutHelper.runAnimations();
        // None of the three notifications was cancelled by the interrupted swipe.
        assertEquals(3, listener.getActiveNotifications().length);
        assertEquals(3, cards.getChildCount());
        // The reloaded stack puts the newest notification, Receipt, on top.
        assertEquals("Receipt", title(cards.getChildAt(0)));
    }

    @Test
    public void stackReloadsWholeAndEmptyStackIgnoresSwipe() {
        post("com.whatsapp", 1, "Ann", new Intent());
        CardStackView cards = openBox();
        // After a new, empty CardAdapter is set and the looper runs, the stack still shows the one
        // notification's card.
        cards.setAdapter(new CardAdapter());
        ShadowLooper.idleMainLooper();
        assertEquals(1, cards.getChildCount());
        touch(cards.getChildAt(0), 10, 10, 300);
        MagicShutHelper.runAnimations();
        assertEquals(0, cards.getChildCount());
        // showNext on an empty stack leaves it at zero cards and does not throw.
        cards.showNext();
        assertEquals(0, cards.getChildCount());
    }

    @Test
    public void cancelledDragSnapsBackAndTapStillOpens() {
        post("com.whatsapp", 1, "Ann", new Intent(Intent.ACTION_VIEW).setPackage("com.whatsapp"));
        View card = openBox().getChildAt(0);
        // A parent takes the short drag over.
        drag(card, 10, MotionEvent.ACTION_CANCEL);
        MagicShutHelper.runAnimations();
        // After the cancelled drag has snapped back, a plain tap still opens the card's target.
        touch(card, 10, 10, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void clearCancelsAll() {
        post("com.whatsapp", 1, "Ann", new Intent());
        post("com.example.mail", 2, "Invoice", new Intent());
        openBox();
        // The clear button cancels every active notification and closes the box.
        windows(app, NotificationWindow.class).get(0).findViewById(R.id.notification_clear).performClick();
        MagicShutHelper.runAnimations();
        assertTrue(activePackages().isEmpty());
        assertTrue(windows(app, NotificationWindow.class).isEmpty());
        // The manager's count falls to zero together with the listener's list.
        assertEquals(0, NotificationListenerManager.getInstance().getNotificationCount());
    }

    @Test
    public void heldNotificationKeepsBallUntilSystemRemovesIt() {
        StatusBarNotification sbn = post("com.whatsapp", 1, "Ann", new Intent());
        // Entering an app leaves the ball while it holds a notification.
        app.sendBroadcast(new Intent("com.prinevia.cleanexpert.APP_ENTER"));
        ShadowLooper.idleMainLooper();
        // The ball is still on the screen after APP_ENTER because it holds a notification.
        SmallWindowView ball = windows(app, SmallWindowView.class).get(0);

        // Removed elsewhere, the notification leaves the box and the ball counts apps again.
        listener.onNotificationRemoved(sbn);
        ShadowLooper.idleMainLooper();
        assertEquals(0, NotificationListenerManager.getInstance().getNotificationCount());
        // The same ball object stays on the screen; it is updated, not replaced.
        assertSame(ball, windows(app, SmallWindowView.class).get(0));
        assertEquals(View.VISIBLE, ball.findViewById(R.id.num).getVisibility());
        // With no notification left, the count returns and shows the three installed apps.
        assertEquals("3", ((TextView) ball.findViewById(R.id.num)).getText().toString());
    }
}
