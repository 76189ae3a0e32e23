/*
 * Draws 27 labels in equal slots down its height and highlights the chosen one. onTouchEvent maps
 * the finger's y to a slot and acts only when the slot changes. The overlay text view and the
 * listener are both used without null checks, so setTextView and
 * setOnTouchingLetterChangedListener must be called before the first touch.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index bar, A to Z and then "#" (the order of SortComparator). Touching or sliding along
 * it sends each newly touched letter to the listener and shows it in the overlay text view, which
 * is hidden again when the finger lifts.
 */
public class SideBar extends View {
    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    /**
     * One Paint serves measuring and drawing; its text size also sets the wrapped width in
     * onMeasure.
     */
    private Paint paint = new Paint();
    /** Index of the letter under the finger, -1 while not touched */
    private int chosen = -1;
    private TextView letterView;
    /**
     * Receives the touched letter as its string, such as "F" or "#".
     */
    private StringCallback letterListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        // 12 sp is turned into px with the display's scaled density, so at a density of 2 and
        // normal font scale it is 24 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textView) {
        letterView = textView;
    }

    public void setOnTouchingLetterChangedListener(StringCallback listener) {
        letterListener = listener;
    }

    /**
     * Twice the text size wide when wrapped, so the list it lies over keeps its touches.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives a wrap_content width of the smaller of twice the text size and the
        // space offered, and an exact width as given; 24 px text gives 48 px.
        setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 2), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter is centred in its own slot of equal height.
        int slotHeight = getHeight() / LETTERS.length;
        // Integer division leaves spare pixels at the bottom: a 540 px height gives 20 px slots
        // and 0 spare, while 550 px would leave 10.
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.rgb(67, 169, 254) : Color.GRAY);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // y is the text baseline at the bottom edge of slot i, so with 20 px slots "A" sits on
            // y 20.
            float y = slotHeight * i + slotHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Float division scales y into a slot: y 110 on a 540 px bar gives 110 / 540 × 27 = 5.5,
        // truncated to 5, which is "F".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                letterView.setVisibility(View.INVISIBLE);
                invalidate();
                break;
            default:
                // A finger above or below the bar selects nothing.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    letterListener.onText(LETTERS[index]);
                    letterView.setText(LETTERS[index]);
                    letterView.setVisibility(View.VISIBLE);
                    invalidate();
                }
                break;
        }
        // Returning true claims the gesture, so the moves and the final up still arrive here.
        return true;
    }
}
