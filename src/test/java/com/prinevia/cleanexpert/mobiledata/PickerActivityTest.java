/*
 * Robolectric tests of PickerActivity, where the switch interval is chosen on a CirclePicker dial
 * and stored under "mobileDataSwitchInterval". Tests open the activity, drive the dial with
 * synthetic MotionEvents placed by touch at a given angle, read the number and unit labels, and
 * press OK or Cancel in the action bar's custom view. The values asserted fit 1 minute at 30
 * degrees plus 8 minutes for each whole 25 degree step, with the last dot at 330 degrees giving
 * 100. reattachAndDraw is public and static so other view tests can reuse it.
 */
package com.prinevia.cleanexpert.mobiledata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.Preferences;
import com.prinevia.cleanexpert.main.view.CirclePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void dragSetsMinutesAndConfirmStoresThem() {
        PickerActivity activity = open();
        // With nothing stored the dial starts at 0, with the singular unit.
        assertEquals("0", number(activity));
        assertEquals("minute", text(activity, R.id.num_unit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picker_tips).getVisibility());
        // Before any pick the tips show and the comment is hidden; the drag below swaps them.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.picker_comment_1).getVisibility());

        // From the first dot (30 degrees, 1 minute) three steps of 25 degrees: 1 + 3 * 8 minutes.
        CirclePicker picker = (CirclePicker) activity.findViewById(R.id.picker);
        touch(picker, MotionEvent.ACTION_DOWN, 30);
        // From 30 to 105 degrees is 75 degrees, three whole steps: 1 + 3 * 8 = 25.
        touch(picker, MotionEvent.ACTION_MOVE, 105);
        touch(picker, MotionEvent.ACTION_UP, 105);
        assertEquals("25", number(activity));
        assertEquals("minutes", text(activity, R.id.num_unit));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.picker_tips).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picker_comment_1).getVisibility());

        press(activity, R.id.ll_ok);
        // The default of -1 tells a missing value apart from a stored one.
        assertEquals(25, Preferences.getInt(app, "mobileDataSwitchInterval", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensAtStoredMinutesKeepsThemOnTapAndCancelStoresNothing() {
        // Stored before opening, so the dial must read it at start.
        Preferences.putInt(app, "mobileDataSwitchInterval", 9);
        PickerActivity activity = open();
        CirclePicker picker = (CirclePicker) activity.findViewById(R.id.picker);
        assertEquals("9", number(activity));
        assertEquals(9, picker.getValue());

        // 55 degrees is one step past the first dot, the angle that already stands for 9, so a tap
        // there keeps 9.
        touch(picker, MotionEvent.ACTION_DOWN, 55);
        touch(picker, MotionEvent.ACTION_UP, 55);
        assertEquals(9, picker.getValue());
        touch(picker, MotionEvent.ACTION_DOWN, 55);
        // From 55 to 155 degrees is four steps: 9 + 4 * 8 = 41; no ACTION_UP follows, so the label
        // follows the finger during the move.
        touch(picker, MotionEvent.ACTION_MOVE, 155);
        assertEquals("41", number(activity));

        press(activity, R.id.ll_cancel);
        // Cancel leaves the stored 9 although the dial shows 41.
        assertEquals(9, Preferences.getInt(app, "mobileDataSwitchInterval", -1));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lastDotGivesTheMaximumAndAFingerPastTheEdgeTurnsNoFullCircle() {
        PickerActivity activity = open();
        CirclePicker picker = (CirclePicker) activity.findViewById(R.id.picker);
        touch(picker, MotionEvent.ACTION_DOWN, 30);
        // 55 degrees is two whole steps and a part, and only the whole steps count: 1 + 2 * 8 =
        // 17.
        touch(picker, MotionEvent.ACTION_MOVE, 85);
        assertEquals("17", number(activity));
        // The finger slides on at about the same angle, past the dial's left edge.
        MotionEvent out = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -10, 85, 0);
        picker.dispatchTouchEvent(out);
        out.recycle();
        assertEquals("17", number(activity));
        // The finger goes round in steps of at most 90 degrees, so each move is read as a turn on
        // from the last angle; 330 degrees gives 100, above the 1 + 12 * 8 = 97 the step rule
        // alone would give.
        touch(picker, MotionEvent.ACTION_MOVE, 175);
        touch(picker, MotionEvent.ACTION_MOVE, 265);
        touch(picker, MotionEvent.ACTION_MOVE, 330);
        touch(picker, MotionEvent.ACTION_UP, 330);
        assertEquals("100", number(activity));
        assertEquals(100, picker.getValue());
    }

    @Test
    public void pickerTakenOffAndPutBackDrawsAgain() {
        reattachAndDraw(open().findViewById(R.id.picker));
    }

    /** Takes the view off its parent, puts it back in its place, then measures and draws it. */
    public static void reattachAndDraw(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        int at = parent.indexOfChild(view);
        parent.removeView(view);
        parent.addView(view, at);
        // Both measure specs 0 mean UNSPECIFIED with size 0, letting the view pick its own size.
        view.measure(0, 0);
        // As a device's screen canvas does, drawing refuses a recycled bitmap.
        view.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                assertFalse("drew a recycled bitmap", bitmap.isRecycled());
                super.drawBitmap(bitmap, matrix, paint);
            }
        });
    }

    private static PickerActivity open() {
        // setup runs the activity up to resumed and visible; idling then runs work it posted to
        // the main looper.
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Touches the dial at the given angle (0 straight below the centre, growing clockwise). */
    private static void touch(CirclePicker picker, int action, double angle) {
        // The dial background is 160 x 160: centre (80, 80), radius 80.
        double radians = Math.toRadians(angle);
        // A radius of 60 keeps the point inside the dial's 80; angle 0 gives (80, 140), below the
        // centre, and 90 gives (20, 80), to its left, which is clockwise on screen where y grows
        // downward.
        float x = (float) (80 - 60 * Math.sin(radians));
        float y = (float) (80 + 60 * Math.cos(radians));
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        picker.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void press(Activity activity, int id) {
        // OK and Cancel are in the action bar's custom view, not in the activity's content.
        activity.getActionBar().getCustomView().findViewById(id).performClick();
    }

    private static String number(Activity activity) {
        return text(activity, R.id.picker_num).trim();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
