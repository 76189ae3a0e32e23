/*
 * Paints a fixed scatter of seven icon bitmaps, each once at full opacity and once more faded and
 * shrunk. Positions are given on a 1080 by 1920 grid and scaled to the real screen size, with the
 * status bar height added to every y. initView() reads the screen size through the WindowManager
 * and the status bar height through reflection, once at construction. onDraw only reads these
 * fields, and it recomputes every position on each call.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;

import java.lang.reflect.Field;

public class ChoasView extends View {
    Bitmap starBitmap;
    Bitmap photoBitmap;
    Bitmap phoneBitmap;
    Bitmap gameBitmap;
    Bitmap msgBitmap;
    Bitmap boxBitmap;
    Bitmap settingBitmap;
    WindowManager windowManager = null;
    /**
     * These all stay 0 when no WindowManager is available, which puts every icon at the top-left
     * corner.
     */
    int screenWidth = 0; int screenHeight = 0; int statusBarHeight = 0; Paint paint;
    Matrix matrix = new Matrix();
    private WindowManager getWindowManager(Context context) {
        // The manager is cached after the first lookup, and a null context leaves it null.
        if (windowManager == null && context != null) { windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); }
        return windowManager;
    }
    public ChoasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.choas_star);
        photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.choas_photo);
        phoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.choas_phone);
        gameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.choas_game);
        msgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.choas_msg);
        boxBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.choas_box);
        settingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.choas_setting);
        paint = new Paint();
        initView();
    }
    void initView() {
        AppLogger.logDebug("ChoasView", "initView Enter");
        WindowManager wm = getWindowManager(getContext());
        if(wm != null) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
            AppLogger.logDebug("ChoasView", "Screen Width="+screenWidth+"Height="+screenHeight);
            // The lookup runs only while the height is still 0, so it is tried again if initView()
            // is called again.
            if(statusBarHeight == 0) {
                // Reads the status bar height from the hidden internal dimension resource.
                Class<?> c = null;
                Object obj = null;
                Field field = null;
                int x = 0;
                try {
                    c = Class.forName("com.android.internal.R$dimen");
                    obj = c.newInstance();
                    field = c.getField("status_bar_height");
                    x = (Integer) field.get(obj);
                    statusBarHeight = getContext().getResources().getDimensionPixelSize(x);
                } catch (Exception e1) {
                    // On any failure statusBarHeight stays 0, and the grid starts right at the top
                    // edge.
                    e1.printStackTrace();
                }
            }
            AppLogger.logDebug("ChoasView", "Screen StatusBarHeight="+statusBarHeight);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        AppLogger.logDebug("ChoasView", "onDraw Enter");
        // The save and restore are balanced around super.onDraw, so matrix or clip changes made
        // there do not reach the icon drawing.
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
        paint.setAlpha(0xff);
        // On a 720 by 1280 screen with a 50-pixel status bar, the star lands at x = 707 * 720 /
        // 1080 = 471 and y = 50 + 194 * 1280 / 1920 = 179.
        canvas.drawBitmap(starBitmap,   707 * screenWidth / 1080, statusBarHeight + 194 * screenHeight / 1920, paint);
        canvas.drawBitmap(photoBitmap,  220 * screenWidth / 1080, statusBarHeight + 348 * screenHeight / 1920, paint);
        canvas.drawBitmap(phoneBitmap,   78 * screenWidth / 1080, statusBarHeight + 442 * screenHeight / 1920, paint);
        canvas.drawBitmap(gameBitmap,   836 * screenWidth / 1080, statusBarHeight + 487 * screenHeight / 1920, paint);
        canvas.drawBitmap(msgBitmap,    123 * screenWidth / 1080, statusBarHeight + 792 * screenHeight / 1920, paint);
        canvas.drawBitmap(boxBitmap,    739 * screenWidth / 1080, statusBarHeight + 829 * screenHeight / 1920, paint);
        canvas.drawBitmap(settingBitmap,292 * screenWidth / 1080, statusBarHeight + 965 * screenHeight / 1920, paint);
        // The second set is drawn at alpha 0x42, which is 66 out of 255, about a quarter opacity.
        paint.setAlpha(0x42);
        int x = 353 * screenWidth / 1080; int y = statusBarHeight + 106 * screenHeight / 1920;
        int fx = photoBitmap.getWidth(); int fy = photoBitmap.getHeight();
        // The matrix first moves the bitmap to (x, y) and then scales it to 80 percent around the
        // centre of a photo-sized box there. Each faded icon therefore shrinks toward a point near
        // its own middle, not toward the canvas origin. The photo bitmap's size is used for that
        // box for every icon below.
        matrix.setScale(0.8f, 0.8f, x + fx/2, y + fy/2); matrix.preTranslate(x, y); canvas.drawBitmap(photoBitmap,   matrix, paint);
        x = 563 * screenWidth / 1080;  y = statusBarHeight + 351 * screenHeight / 1920;  matrix.setScale(0.8f, 0.8f, x + fx/2, y + fy/2); matrix.preTranslate(x, y); canvas.drawBitmap(boxBitmap,    matrix, paint);
        x = 317 * screenWidth / 1080;  y = statusBarHeight + 441 * screenHeight / 1920;  matrix.setScale(0.8f, 0.8f, x + fx/2, y + fy/2); matrix.preTranslate(x, y); canvas.drawBitmap(msgBitmap,    matrix, paint);
        x = 754 * screenWidth / 1080;  y = statusBarHeight + 619 * screenHeight / 1920;  matrix.setScale(0.8f, 0.8f, x + fx/2, y + fy/2); matrix.preTranslate(x, y); canvas.drawBitmap(settingBitmap,matrix, paint);
        x = 516 * screenWidth / 1080;  y = statusBarHeight + 924 * screenHeight / 1920;  matrix.setScale(0.8f, 0.8f, x + fx/2, y + fy/2); matrix.preTranslate(x, y); canvas.drawBitmap(gameBitmap,   matrix, paint);
        x = 650 * screenWidth / 1080;  y = statusBarHeight + 976 * screenHeight / 1920;  matrix.setScale(0.8f, 0.8f, x + fx/2, y + fy/2); matrix.preTranslate(x, y); canvas.drawBitmap(phoneBitmap,  matrix, paint);
        x = 144 * screenWidth / 1080;  y = statusBarHeight + 1076 * screenHeight / 1920; matrix.setScale(0.8f, 0.8f, x + fx/2, y + fy/2); matrix.preTranslate(x, y); canvas.drawBitmap(starBitmap,   matrix, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures like a plain View, so the size comes from the measure specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
