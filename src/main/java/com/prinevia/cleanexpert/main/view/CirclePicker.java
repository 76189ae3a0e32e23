/*
 * Turns a drag around a dial into an integer value. The arc from minAngle to maxAngle is split
 * into equal angle steps, each worth step units above minValue. onTouchEvent adds up the finger's
 * rotation into a free angle and clamps it to the arc. It notifies the listener and redraws
 * whenever the nearest step changes, and release settles the angle on that step. onDraw relies on
 * the centre, radii and picker matrix that onMeasure derives from the background bitmap, and the
 * bitmaps are decoded lazily and recycled on detach.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.d.resources.CircledPickerStyleables;
import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

public class CirclePicker extends View {
    private Bitmap picker;
    private Bitmap smallDot;
    private Bitmap bigDot;
    private Bitmap pickerBg;
    private Bitmap pickerBgPush;
    private Bitmap dotPush;
    private Bitmap dotPushBig;
    private Bitmap selectedDot;
    private Matrix pickerMatrix;
    private Paint paint;
    private int centerX;
    private int centerY;
    private float radius;
    private float dotRadius;
    /**
     * Free angle that follows the finger while dragging; drawing and getValue() round it to the
     * nearest step.
     */
    private float currentAngle;
    private float snapAngle;
    private boolean pressed;
    /**
     * Snapped angle at the last listener call, so moves within one step raise no event.
     */
    private float lastSnapAngle;
    private RequestCodeCallback valueListener;
    /**
     * Previous touch position, used to spot a move that crosses below the centre.
     */
    private float touchX;
    private float touchY;
    private int textSize;
    private int textColor;
    private int step;
    private int minValue;
    private int maxValue;
    private float steps;
    /**
     * Angle of the last handled touch point, not of the gesture's start: each move measures its
     * delta from it and then replaces it.
     */
    private float touchStartAngle = 0;
    private float dragDelta = 0;
    private float angleStep;
    /**
     * These defaults are overwritten by the startAngle and endAngle attributes in
     * readAttributes().
     */
    private float maxAngle = 330;
    private float minAngle = 30;

    public CirclePicker(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CirclePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CirclePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private float snapToStep(float angle) {
        // With 25-degree steps from 30, angle 68 is 1.52 steps, which rounds to 2, so it snaps to
        // 80.
        int numOfSteps = Math.round((angle - minAngle) / angleStep);
        return (numOfSteps * angleStep) + minAngle;
    }

    // Angle in degrees of the touch point around the picker centre, mapped per quadrant.
    private float angleAt(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        // The result is 0 straight below the centre, 90 to the left, 180 above and 270 to the
        // right, growing clockwise on screen as in pointOnCircle. A touch directly left gives atan
        // of minus infinity, which is -90 degrees and maps to 90.
        double radians = Math.atan(dx / dy);
        float degree = (float) (radians * 180.0 / Math.PI);
        float angle = degree;
        if (dx >= 0 && dy < 0) {
            angle = 180 - degree;
        } else if (dx < 0 && dy < 0) {
            angle = 180 - degree;
        } else if (dx < 0 && dy >= 0) {
            angle = -degree;
        } else if (dx > 0 && dy >= 0) {
            angle = 360 - degree;
        }
        return angle;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, CircledPickerStyleables.CircledPicker);
        minValue = array.getInt(CircledPickerStyleables.CircledPicker_minValue, 1);
        maxValue = array.getInt(CircledPickerStyleables.CircledPicker_maxValue, 100);
        maxAngle = array.getInt(CircledPickerStyleables.CircledPicker_endAngle, 330);
        minAngle = array.getInt(CircledPickerStyleables.CircledPicker_startAngle, 30);
        textSize = array.getDimensionPixelSize(CircledPickerStyleables.CircledPicker_numSize, 30);
        textColor = array.getColor(CircledPickerStyleables.CircledPicker_numColor, Color.GRAY);
        step = array.getInt(CircledPickerStyleables.CircledPicker_perStepValue, 8);
        // This is integer division: the defaults give (100 - 1) / 8 = 12 steps, and angleStep is
        // then (330 - 30) / 12 = 25 degrees.
        steps = (maxValue - minValue) / step;

        angleStep = (maxAngle - minAngle) / steps;

        pickerMatrix = new Matrix();
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(TypefaceUtil.getTypeface());
        paint.setColor(textColor);
        // The picker starts on the first dot, which is worth minValue.
        currentAngle = minAngle;
        snapAngle = snapToStep(currentAngle);
        lastSnapAngle = snapAngle;
        array.recycle();
        pressed = false;
    }

    private void drawLabels(Canvas canvas) {
        // Labels sit just outside the dial: with radius 150 and text size 30 they are 150 + 20 =
        // 170 from the centre. The max label is moved left by half the text size.
        float distance = (radius + (textSize * 2 / 3));
        PointF left = pointOnCircle(minAngle, distance);
        canvas.drawText(String.valueOf(minValue), left.x, left.y, paint);
        PointF right = pointOnCircle(maxAngle, distance);
        canvas.drawText(String.valueOf(maxValue), right.x - textSize / 2, right.y, paint);
    }

    private void drawPicker(Canvas canvas, float angle) {
        // The copy keeps the shared matrix unrotated, and the rotation turns about the canvas
        // origin, which onDraw has moved to the dial's centre.
        Matrix pickerStartMatrix = new Matrix(pickerMatrix);
        pickerStartMatrix.postRotate(angle);
        canvas.drawBitmap(getPicker(), pickerStartMatrix, paint);
    }

    private void drawCenteredBitmap(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, new Matrix(pickerMatrix), paint);
    }

    private void drawDotAt(Canvas canvas, Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        PointF pointF = pointOnCircle(angle, dotRadius);
        matrix.reset();
        // Centres the bitmap on the point, in coordinates relative to the dial's centre.
        matrix.preTranslate(pointF.x - bitmap.getWidth() / 2,
                pointF.y - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private PointF pointOnCircle(float angle, float radius) {
        // Adding 90 degrees makes angle 0 point straight down, since screen y grows downward: 0
        // gives (0, radius) and 90 gives (-radius, 0).
        double newAngle = (angle * Math.PI / 180.0) + (Math.PI / 2);
        float x = (float) (radius * Math.cos(newAngle));
        float y = (float) (Math.sin(newAngle) * radius);
        return new PointF(x, y);
    }

    private void drawNormalDots(Canvas canvas) {
        drawDotAt(canvas, getBigDot(), minAngle);
        for (int i = 1; i < steps; i++) {
            float dotAngle = minAngle + angleStep * i;
            drawDotAt(canvas, getSmallDot(), dotAngle);
        }
        // angleStep * steps equals the arc width, so this end dot sits at maxAngle up to float
        // rounding; the local variable shadows the field.
        float maxAngle = minAngle + angleStep * steps;
        drawDotAt(canvas, getBigDot(), maxAngle);
    }

    private void drawPushDots(Canvas canvas) {
        drawDotAt(canvas, getDotPushBig(), minAngle);
        for (int i = 1; i < steps; i++) {
            float dotAngle = minAngle + angleStep * i;
            drawDotAt(canvas, getDotPush(), dotAngle);
        }
        float maxAngle = minAngle + angleStep * steps;
        drawDotAt(canvas, getDotPushBig(), maxAngle);
    }

    /**
     * Each bitmap is decoded on first use and kept until detaching recycles it; the next use
     * decodes it again.
     */
    private Bitmap getBigDot() {
        if (bigDot == null) {
            bigDot = BitmapFactory.decodeResource(getResources(), R.drawable.gray_dot_big);
        }
        return bigDot;
    }

    private Bitmap getDotPush() {
        if (dotPush == null) {
            dotPush = BitmapFactory.decodeResource(getResources(), R.drawable.dot_push);
        }
        return dotPush;
    }

    private Bitmap getDotPushBig() {
        if (dotPushBig == null) {
            dotPushBig = BitmapFactory.decodeResource(getResources(), R.drawable.dot_push_big);
        }
        return dotPushBig;
    }

    private Bitmap getPicker() {
        if (picker == null) {
            picker = BitmapFactory.decodeResource(getResources(), R.drawable.picker);
        }
        return picker;
    }

    private Bitmap getPickerBg() {
        if (pickerBg == null) {
            pickerBg = BitmapFactory.decodeResource(getResources(), R.drawable.picker_bg);
        }
        return pickerBg;
    }

    private Bitmap getPickerBgPush() {
        if (pickerBgPush == null) {
            pickerBgPush = BitmapFactory.decodeResource(getResources(), R.drawable.picker_bg_push);
        }
        return pickerBgPush;
    }

    private Bitmap getSelectedDot() {
        if (selectedDot == null) {
            selectedDot = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_dot);
        }
        return selectedDot;
    }

    private Bitmap getSmallDot() {
        if (smallDot == null) {
            smallDot = BitmapFactory.decodeResource(getResources(), R.drawable.gray_dot_small);
        }
        return smallDot;
    }

    /**
     * The rounding matches snapToStep, so the value agrees with the dot drawn even in the middle
     * of a drag.
     */
    public int getValue() {
        // Angle 80 with the defaults is 2 steps, so the value is 2 * 8 + 1 = 17. The last dot gives
        // maxValue, which whole steps may not reach: 12 * 8 + 1 = 97 with the defaults gives 100.
        int returnValue = Math.round((currentAngle - minAngle) / angleStep)
                * step  + (minValue);

        return returnValue + step > maxValue ? maxValue : returnValue;
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("CirclePicker", "onDetachedFromWindow()");
        // 需要回收
        if(picker != null){
            picker.recycle();
        }
        if(smallDot != null){
            smallDot.recycle();
        }
        if(bigDot != null){
            bigDot.recycle();
        }
        if(pickerBg != null){
            pickerBg.recycle();
        }
        if(pickerBgPush != null){
            pickerBgPush.recycle();
        }
        if(dotPush != null){
            dotPush.recycle();
        }
        if(dotPushBig != null){
            dotPushBig.recycle();
        }
        if(selectedDot != null){
            selectedDot.recycle();
        }
        picker = smallDot = bigDot = pickerBg = pickerBgPush = dotPush = dotPushBig = selectedDot = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All drawing below uses coordinates relative to the dial's centre. Later draws cover
        // earlier ones: the background goes over the dots, then come the labels, the pointer and
        // the selected dot.
        canvas.translate(centerX, centerY);
        if (pressed) {
            drawPushDots(canvas);
            drawCenteredBitmap(canvas, getPickerBgPush());
        } else {
            drawNormalDots(canvas);
            drawCenteredBitmap(canvas, getPickerBg());
        }
        drawLabels(canvas);
        drawPicker(canvas, snapToStep(currentAngle));
        drawDotAt(canvas, getSelectedDot(), snapToStep(currentAngle));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the background bitmap's size plus textSize of extra height for the
        // labels, ignoring the measure specs. radius is half the smaller side, and the dots sit at
        // 0.875 of it: 300 by 300 gives radius 150 and dots at 131.25.
        centerX = getPickerBg().getWidth() / 2;
        centerY = getPickerBg().getHeight() / 2;
        radius = centerX > centerY ? centerY : centerX;
        dotRadius = (float) (radius * 0.875);
        // This centres the picker bitmap on the origin, and drawCenteredBitmap reuses the same
        // matrix for the backgrounds.
        pickerMatrix.setTranslate(-getPicker().getWidth() / 2, -getPicker().getHeight() / 2);
        setMeasuredDimension(getPickerBg().getWidth(), getPickerBg().getHeight() + textSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                // A press only records the reference angle and reports the current value; the
                // pointer does not jump to the finger.
                touchStartAngle = angleAt(event.getX(), event.getY());
                pressed = true;
                if (valueListener != null) {
                    valueListener.onValueChanged(getValue());
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float angleAt = angleAt(event.getX(), event.getY());
                // The raw difference is wrapped into -180 to 180, so a move across the 0/360 seam
                // at the bottom counts as a small turn.
                dragDelta = angleAt - touchStartAngle;
                if (dragDelta > 180) {
                    dragDelta = dragDelta - 360;
                }
                if (dragDelta < -180) {
                    dragDelta = dragDelta + 360;
                }
                // When the previous point was below the centre and the move crosses the vertical
                // line through it, the delta is rebuilt from the raw difference shifted by 360.
                // Going from 350 on the right to 10 on the left gives 10 - 350 + 360 = 20 degrees.
                if (event.getX() < centerX && touchX > centerX && touchY > centerY) {
                    dragDelta = angleAt - touchStartAngle + 360;
                } else if (event.getX() > centerX && touchX < centerX && touchY > centerY) {
                    dragDelta = angleAt - touchStartAngle - 360;
                }

                double distanceFromCenter = Math.sqrt(((event.getX() - centerX) * (event.getX() - centerX))
                        + (event.getY() - centerY) * (event.getY() - centerY));
                // Moves within a third of the radius from the centre leave the angle unchanged,
                // though the reference point still moves to them.
                if (distanceFromCenter > radius / 3) {
                    currentAngle += dragDelta;
                }
                // Clamping keeps the free angle on the arc, so dragging past an end holds the
                // pointer there.
                if (currentAngle > maxAngle) {
                    currentAngle = maxAngle;
                }
                if (currentAngle < minAngle) {
                    currentAngle = minAngle;
                }
                touchX = event.getX();
                touchY = event.getY();
                touchStartAngle = angleAt;
                snapAngle = snapToStep(currentAngle);
                // The listener and the redraw fire only when the snapped step changes, so the
                // pointer moves and reports once per step.
                if (Float.compare(snapAngle, lastSnapAngle) != 0) {
                    Log.d("CirclePicker", " postInvalidate()");
                    if (valueListener != null) {
                        valueListener.onValueChanged(getValue());
                    }
                    postInvalidate();
                    lastSnapAngle = snapAngle;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release, or when a parent takes the gesture, the free angle settles on the
                // last snapped step.
                currentAngle = snapAngle;
                pressed = false;
                postInvalidate();
                break;
        }
        return true;
    }

    public void setOnValueChangedListener(RequestCodeCallback listener) {
        this.valueListener = listener;
    }

    public void setValue(int value) {
        // Integer division rounds down to a whole step: value 20 with the defaults gives (20 - 1)
        // / 8 = 2 steps, angle 80, and getValue() then returns 17. No listener call is made.
        int steps = (value - minValue) / step;

        currentAngle = (steps * angleStep) + minAngle;
        snapAngle = snapToStep(currentAngle);
        lastSnapAngle = snapAngle;

        postInvalidate();
    }

}
