/*
 * Draws a field of stars from one star bitmap, placed as fractions of a 1080 by 1920 layout and
 * offset down by the status bar height. Ten stars are drawn scaled down at a fixed alpha, then
 * seven full-size stars take their alpha from the alphas array. Each onDraw pass moves every
 * twinkle alpha 8 steps toward 0 or 255, as alphasFalling says, and flips the direction once a
 * value passes either end, so the twinkle advances only when the view is redrawn. All stars use
 * SRC_ATOP, so they only cover destination pixels that are already non-transparent.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;

public class StanyHeavenView extends View {
    /**
     * One matrix is shared by every draw in onDraw, and each setScale or setTranslate resets it.
     */
    Matrix matrix = new Matrix();
    /**
     * alphas and alphasFalling are paired by index, one entry per twinkling star drawn below.
     */
    int[] alphas = new int[]{255, 0, 128, 255, 78, 0, 128};
    boolean[] alphasFalling = new boolean[]{true, false, true, true, false, false, true};
    /**
     * Decoded once per view, after the View super constructor returns and before initView runs.
     */
    Bitmap starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);
    /**
     * Shared paint whose alpha is set before each group of stars.
     */
    Paint paint = new Paint();
    int screenHeight = 0;
    int screenWidth = 0;
    Xfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * Stays 0 unless the reflective lookup in initView succeeds.
     */
    int statusBarHeight = 0;
    WindowManager windowManager = null;

    public StanyHeavenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Looked up once and reused on later calls; a null context leaves it null.
     */
    private WindowManager getWindowManager(Context context) {
        if (this.windowManager == null && context != null) {
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return this.windowManager;
    }

    void initView() {
        AppLogger.logDebug("StanyHeavenView", "initView Enter");
        WindowManager wm = getWindowManager(getContext());
        // Without a window manager, both the screen size and the status bar height stay 0.
        if (wm != null) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            this.screenWidth = point.x;
            this.screenHeight = point.y;
            AppLogger.logDebug("StanyHeavenView", "Screen Width=" + this.screenWidth + "Height=" + this.screenHeight);
            if (this.statusBarHeight == 0) {
                try {
                    // Reads the platform's internal status_bar_height dimension id by reflection
                    // and converts it to pixels.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    this.statusBarHeight = getContext().getResources().getDimensionPixelSize(c.getField("status_bar_height").getInt(c.newInstance()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppLogger.logDebug("StanyHeavenView", "Screen StatusBarHeight=" + this.statusBarHeight);
        }
    }

    /**
     * Measures exactly as a plain View does.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onDraw(Canvas canvas) {
        AppLogger.logDebug("StanyHeavenView", "onDraw Enter");
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
        this.paint.setXfermode(this.srcAtopMode);
        this.paint.setAlpha(128);
        // frameWidth and frameHeight are half the bitmap's size, and each pivot adds half of that
        // again, so the pivot falls a quarter of the bitmap in from each star's left and top.
        int frameWidth = this.starBitmap.getWidth() / 2;
        int frameHeight = this.starBitmap.getHeight() / 2;
        // Positions scale the 1080-wide reference with integer maths: on a 720 px wide screen, 720
        // * 862 / 1080 = 574, with 574.67 truncated.
        int l = (this.screenWidth * 862) / 1080;
        // Vertical positions add the status bar height after scaling, for example 1280 * 78 / 1920
        // = 52, plus the bar.
        int t = this.statusBarHeight + ((this.screenHeight * 78) / 1920);
        this.paint.setAlpha(64);
        // setScale resets the matrix, and preTranslate makes the move apply before the scale, so
        // the bitmap is placed at (l, t) and then shrunk to 40 percent about the pivot.
        this.matrix.setScale(0.4f, 0.4f, (float) (frameWidth / 2 + l), (float) (frameHeight / 2 + t));
        this.matrix.preTranslate((float) l, (float) t);
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        // The next nine small stars repeat the same steps at 20 percent scale and alpha 128.
        l = (this.screenWidth * 110) / 1080;
        t = this.statusBarHeight + ((this.screenHeight * 274) / 1920);
        this.paint.setAlpha(128);
        this.matrix.setScale(0.2f, 0.2f, (float) (frameWidth / 2 + l), (float) (frameHeight / 2 + t));
        this.matrix.preTranslate((float) l, (float) t);
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        l = (this.screenWidth * 184) / 1080;
        t = this.statusBarHeight + ((this.screenHeight * 298) / 1920);
        this.matrix.setScale(0.2f, 0.2f, (float) (frameWidth / 2 + l), (float) (frameHeight / 2 + t));
        this.matrix.preTranslate((float) l, (float) t);
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        l = (this.screenWidth * 920) / 1080;
        t = this.statusBarHeight + ((this.screenHeight * 517) / 1920);
        this.matrix.setScale(0.2f, 0.2f, (float) (frameWidth / 2 + l), (float) (frameHeight / 2 + t));
        this.matrix.preTranslate((float) l, (float) t);
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        l = (this.screenWidth * 831) / 1080;
        t = this.statusBarHeight + ((this.screenHeight * 803) / 1920);
        this.matrix.setScale(0.2f, 0.2f, (float) (frameWidth / 2 + l), (float) (frameHeight / 2 + t));
        this.matrix.preTranslate((float) l, (float) t);
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        l = (this.screenWidth * 796) / 1080;
        t = this.statusBarHeight + ((this.screenHeight * 817) / 1920);
        this.matrix.setScale(0.2f, 0.2f, (float) (frameWidth / 2 + l), (float) (frameHeight / 2 + t));
        this.matrix.preTranslate((float) l, (float) t);
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        l = (this.screenWidth * 50) / 1080;
        t = this.statusBarHeight + ((this.screenHeight * 850) / 1920);
        this.matrix.setScale(0.2f, 0.2f, (float) (frameWidth / 2 + l), (float) (frameHeight / 2 + t));
        this.matrix.preTranslate((float) l, (float) t);
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        l = (this.screenWidth * 876) / 1080;
        t = this.statusBarHeight + ((this.screenHeight * 1125) / 1920);
        this.matrix.setScale(0.2f, 0.2f, (float) (frameWidth / 2 + l), (float) (frameHeight / 2 + t));
        this.matrix.preTranslate((float) l, (float) t);
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        l = (this.screenWidth * 1052) / 1080;
        t = this.statusBarHeight + ((this.screenHeight * 1120) / 1920);
        this.matrix.setScale(0.2f, 0.2f, (float) (frameWidth / 2 + l), (float) (frameHeight / 2 + t));
        this.matrix.preTranslate((float) l, (float) t);
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        l = (this.screenWidth * 309) / 1080;
        t = this.statusBarHeight + ((this.screenHeight * 1165) / 1920);
        this.matrix.setScale(0.2f, 0.2f, (float) (frameWidth / 2 + l), (float) (frameHeight / 2 + t));
        this.matrix.preTranslate((float) l, (float) t);
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        // Clamping runs before drawing, so a value pushed past either end by the last pass is
        // pulled back and its direction flipped: 6 falling becomes -2 after a pass, then 0 and
        // rising at the start of the next one.
        int i = 0;
        while (i < this.alphas.length) {
            if (this.alphas[i] > 255) {
                this.alphas[i] = 255;
                this.alphasFalling[i] = true;
            }
            if (this.alphas[i] < 0) {
                this.alphas[i] = 0;
                this.alphasFalling[i] = false;
            }
            i++;
        }
        // setTranslate resets the matrix, so these seven stars are drawn at full bitmap size, each
        // with its own alpha.
        this.paint.setAlpha(this.alphas[0]);
        this.matrix.setTranslate((float) ((this.screenWidth * 813) / 1080), (float) (this.statusBarHeight + ((this.screenHeight * 275) / 1920)));
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        this.paint.setAlpha(this.alphas[1]);
        this.matrix.setTranslate((float) ((this.screenWidth * 244) / 1080), (float) (this.statusBarHeight + ((this.screenHeight * 371) / 1920)));
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        this.paint.setAlpha(this.alphas[2]);
        this.matrix.setTranslate((float) ((this.screenWidth * 642) / 1080), (float) (this.statusBarHeight + ((this.screenHeight * 415) / 1920)));
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        this.paint.setAlpha(this.alphas[3]);
        this.matrix.setTranslate((float) ((this.screenWidth * 159) / 1080), (float) (this.statusBarHeight + ((this.screenHeight * 880) / 1920)));
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        this.paint.setAlpha(this.alphas[4]);
        this.matrix.setTranslate((float) ((this.screenWidth * 789) / 1080), (float) (this.statusBarHeight + ((this.screenHeight * 930) / 1920)));
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        this.paint.setAlpha(this.alphas[5]);
        this.matrix.setTranslate((float) ((this.screenWidth * 568) / 1080), (float) (this.statusBarHeight + ((this.screenHeight * 1030) / 1920)));
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        this.paint.setAlpha(this.alphas[6]);
        this.matrix.setTranslate((float) ((this.screenWidth * 869) / 1080), (float) (this.statusBarHeight + ((this.screenHeight * 1170) / 1920)));
        canvas.drawBitmap(this.starBitmap, this.matrix, this.paint);
        // At 8 per pass, a star needs 32 redraws to climb from 0 to past 255.
        for (i = 0; i < this.alphas.length; i++) {
            if (this.alphasFalling[i]) {
                this.alphas[i] -= 8;
            } else {
                this.alphas[i] += 8;
            }
        }
    }
}
