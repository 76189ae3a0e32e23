/*
 * Draws 30 falling snowflakes sized to the display read in the constructor. Each onDraw pass
 * advances every flake by its speed, nudges some sideways, draws those that have entered the
 * screen and respawns any that fell past the bottom. The flakes move only as often as the view is
 * redrawn.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.prinevia.cleanexpert.R;

import java.util.Random;

public class SnowView extends View {
    private Snowflake[] flakes = new Snowflake[30];
    private int flakeTypeCount;
    Paint paint = new Paint();
    private Random random = new Random();
    private int screenHeight = 0;
    private int screenWidth = 0;
    private Bitmap[] snowBitmaps = new Bitmap[5];

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        this.screenWidth = metric.widthPixels;
        this.screenHeight = metric.heightPixels;
        resetFlakes();
        loadBitmaps();
    }

    public void resetFlakes() {
        for (int i = 0; i < this.flakes.length; i++) {
            // The first flakes start up to one screen height above the top edge, so they enter at
            // staggered times; speed is 5 to 9 px per frame.
            this.flakes[i] = new Snowflake(this.random.nextInt(this.screenWidth), -this.random.nextInt(this.screenHeight), this.random.nextInt(5) + 5);
        }
    }

    public void resetFlake(int index) {
        this.flakes[index].x = this.random.nextInt(this.screenWidth);
        // Respawned flakes start at most 100 px above the top, so they reappear sooner than the
        // first wave.
        this.flakes[index].y = -this.random.nextInt(100);
        this.flakes[index].speed = this.random.nextInt(5) + 5;
    }

    public void loadBitmaps() {
        // onDraw picks a bitmap by flake index modulo this count.
        this.flakeTypeCount = 4;
        Resources res = getContext().getResources();
        this.snowBitmaps[0] = ((BitmapDrawable) res.getDrawable(R.drawable.snow)).getBitmap();
        // Slots 1 to 3 hold the snow image scaled to 40, 80 and 60 percent, so a 50 px image gives
        // 20, 40 and 30 px.
        this.snowBitmaps[1] = Bitmap.createScaledBitmap(this.snowBitmaps[0], (int) Math.round(((double) this.snowBitmaps[0].getWidth()) * 0.4d), (int) Math.round(((double) this.snowBitmaps[0].getHeight()) * 0.4d), true);
        this.snowBitmaps[2] = Bitmap.createScaledBitmap(this.snowBitmaps[0], (int) Math.round(((double) this.snowBitmaps[0].getWidth()) * 0.8d), (int) Math.round(((double) this.snowBitmaps[0].getHeight()) * 0.8d), true);
        this.snowBitmaps[3] = Bitmap.createScaledBitmap(this.snowBitmaps[0], (int) Math.round(((double) this.snowBitmaps[0].getWidth()) * 0.6d), (int) Math.round(((double) this.snowBitmaps[0].getHeight()) * 0.6d), true);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < this.flakes.length; i++) {
            if (this.flakes[i].y >= this.screenHeight) {
                resetFlake(i);
            }
            this.flakes[i].y += this.flakes[i].speed;
            // Half the time x moves by 3 - nextInt(4), a value from 0 to 3, so the drift is only
            // ever to the right.
            if (this.random.nextBoolean()) {
                int offsetX = this.random.nextInt(4);
                this.flakes[i].x += 3 - offsetX;
            }
            // Flakes still above the top are moved but not drawn.
            if (this.flakes[i].y >= 0) {
                canvas.drawBitmap(this.snowBitmaps[i % this.flakeTypeCount], (float) this.flakes[i].x, (float) this.flakes[i].y, this.paint);
            }
        }
    }
}
