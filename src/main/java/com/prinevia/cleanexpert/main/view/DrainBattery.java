/*
 * Draws a battery as a fixed-size image with a stack of bar bitmaps above its base, one bar per
 * unit of level, red when level is under 5 and green otherwise. BatteryDrainThread writes level
 * and calls postInvalidate from a background thread, and onDraw reads it. The bitmaps are decoded
 * in the constructors, recycled on detach and decoded again on reattach, and the measured size is
 * the empty battery image's size.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prinevia.cleanexpert.R;

public class DrainBattery extends View {
    /**
     * Total animation time in milliseconds, which BatteryDrainThread divides by 16 to get each
     * sleep.
     */
    long animationDuration = 800;
    private int barHeight;
    private float barBaseY;
    private int barLeft;
    private int barWidth;
    private Bitmap emptyBattery;
    private Bitmap greenBar;
    private Bitmap greenBarBottom;
    private Bitmap redBar;
    private Bitmap redBarBottom;
    private int segmentStep;
    /**
     * Number of bars to draw; at 0 only the empty battery shows.
     */
    int level;

    public DrainBattery(Context context) {
        super(context);
        loadBitmaps(context, null);
    }

    public DrainBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps(context, attrs);
    }

    public DrainBattery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps(context, attrs);
    }

    private void loadBitmaps(Context context, AttributeSet attrs) {
        this.emptyBattery = BitmapFactory.decodeResource(getResources(), R.drawable.empty_battery);
        this.greenBar = BitmapFactory.decodeResource(getResources(), R.drawable.battery_bar_green);
        this.greenBarBottom = BitmapFactory.decodeResource(getResources(), R.drawable.battery_bar_green_bottom);
        this.redBar = BitmapFactory.decodeResource(getResources(), R.drawable.battery_bar_red);
        this.redBarBottom = BitmapFactory.decodeResource(getResources(), R.drawable.battery_bar_red_bottom);
        this.barWidth = this.greenBar.getWidth();
        this.barHeight = this.greenBar.getHeight();
        // Centres the bars horizontally in the battery image.
        this.barLeft = (this.emptyBattery.getWidth() - this.barWidth) / 2;
        // The lowest bar's top sits four bar heights above the image's bottom edge.
        this.barBaseY = (float) (this.emptyBattery.getHeight() - (this.barHeight * 4));
        // The gap between bars is a third of a bar's height, using integer division.
        this.segmentStep = this.barHeight / 3;
    }

    private void drawEmptyBattery(Canvas c) {
        c.drawBitmap(this.emptyBattery, new Matrix(), new Paint());
    }

    private void drawBars(Canvas c, int level) {
        Matrix matrix = new Matrix();
        float dstY = this.barBaseY;
        Paint paint = new Paint();
        int i = 0;
        while (i < level) {
            // Each bar rises by a bar height plus the gap: a 30 px bar gives a 10 px gap, so bar 2
            // sits 30*2 + 10*2 = 80 px above the base.
            dstY = this.barBaseY - ((float) ((this.barHeight * i) + (this.segmentStep * i)));
            matrix.setTranslate((float) this.barLeft, dstY);
            // Below level 5 the whole stack turns red; bar 0 uses the bottom variant of either
            // colour.
            if (level < 5) {
                if (i == 0) {
                    c.drawBitmap(this.redBarBottom, matrix, paint);
                } else {
                    c.drawBitmap(this.redBar, matrix, paint);
                }
            } else if (i == 0) {
                c.drawBitmap(this.greenBarBottom, matrix, paint);
            } else {
                c.drawBitmap(this.greenBar, matrix, paint);
            }
            i++;
        }
    }

    public void startAnimation() {
        new BatteryDrainThread(this).start();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach recycles the bitmaps, so a reattached view has to decode them again before it can
        // draw.
        if (this.emptyBattery.isRecycled()) {
            loadBitmaps(getContext(), null);
        }
    }

    /**
     * The bitmaps are decoded in the constructors and again when the view is attached again.
     */
    protected void onDetachedFromWindow() {
        if (this.emptyBattery != null) {
            this.emptyBattery.recycle();
        }
        if (this.greenBar != null) {
            this.greenBar.recycle();
        }
        if (this.greenBarBottom != null) {
            this.greenBarBottom.recycle();
        }
        if (this.redBar != null) {
            this.redBar.recycle();
        }
        if (this.redBarBottom != null) {
            this.redBarBottom.recycle();
        }
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas canvas) {
        drawEmptyBattery(canvas);
        drawBars(canvas, this.level);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored.
        setMeasuredDimension(this.emptyBattery.getWidth(), this.emptyBattery.getHeight());
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }
}
