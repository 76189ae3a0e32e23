/*
 * Draws a slice of a background bitmap over the whole view and then erases a circle from it, so
 * whatever lies behind the view shows through a round hole. initView records the screen size and
 * status bar height, loads the two bitmaps and measures the hole's radius from the middle row of
 * the killing_bkg image. onDraw reuses these values on every pass.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.AppLogger;
import com.prinevia.cleanexpert.common.util.DensityUtil;

public class MaskFilterView extends View {
    Bitmap backgroundBitmap;
    int bkgHeight = 0;
    int bkgWidth = 0;
    /**
     * Half the width of the non-zero span in killing_bkg's middle row, set once in initView.
     */
    int circleRadius = 0;
    Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    Rect dstRect = new Rect();
    Bitmap killingBitmap;
    int killBkgHeight = 0;
    int killBkgWidth = 0;
    Paint paint = new Paint();
    int screenHeight = 0;
    int screenWidth = 0;
    Rect srcRect = new Rect();
    int statusBarHeight = 0;
    WindowManager windowManager = null;

    public MaskFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private WindowManager getWindowManager(Context context) {
        if (this.windowManager == null && context != null) {
            // The manager is looked up once and reused.
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return this.windowManager;
    }

    private void loadScreenSize() {
        WindowManager wm = getWindowManager(getContext());
        if (wm != null) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            this.screenWidth = point.x;
            this.screenHeight = point.y;
            AppLogger.logDebug("MaskFilterView", "mScreenWidth=" + this.screenWidth + " mScreenHeight=" + this.screenHeight);
        }
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection; if that fails, the
     * height stays 0 and the error is only printed.
     */
    private void loadStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            this.statusBarHeight = getResources().getDimensionPixelSize(c.getField("status_bar_height").getInt(c.newInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logInfo("MaskFilterView", "mStatusBarHeight=" + this.statusBarHeight);
    }

    void initView() {
        AppLogger.logDebug("MaskFilterView", "initView Enter");
        loadScreenSize();
        loadStatusBarHeight();
        this.killingBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.killing_bkg)).getBitmap();
        this.killBkgWidth = this.killingBitmap.getWidth();
        this.killBkgHeight = this.killingBitmap.getHeight();
        AppLogger.logDebug("MaskFilterView", "mKillBkgWidth=" + this.killBkgWidth + " mKillBkgHeight=" + this.killBkgHeight);
        this.backgroundBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.new_bkg)).getBitmap();
        this.bkgWidth = this.backgroundBitmap.getWidth();
        this.bkgHeight = this.backgroundBitmap.getHeight();
        AppLogger.logDebug("MaskFilterView", "mBkgWidth=" + this.bkgWidth + " mBkgHeight=" + this.bkgHeight);
        // Only one row is read, the one at half the image height, into a buffer one row wide.
        int[] colors = new int[this.killBkgWidth];
        this.killingBitmap.getPixels(colors, 0, this.killBkgWidth, 0, this.killBkgHeight / 2, this.killBkgWidth, 1);
        int i = 0;
        while (i < this.killBkgWidth) {
            // Any non-zero colour int, whatever its alpha, ends the scan.
            if (colors[i] != 0) {
                break;
            }
            i++;
        }
        // no opaque pixel in the middle row
        if (i >= this.killBkgWidth) {
            i = 0;
        }
        int firstPixelOffset = i;
        // Scans back from the right edge and stops at index 0 if nothing is found, since the loop
        // runs only while i > 0.
        for (i = this.killBkgWidth - 1; i > 0; i--) {
            if (colors[i] != 0) {
                break;
            }
        }
        int lastPixelOffset = i;
        // The span width is halved: first 40 and last 239 give (239 - 40 + 1) / 2 = 100, while an
        // empty row gives (0 - 0 + 1) / 2 = 0.
        this.circleRadius = ((lastPixelOffset - firstPixelOffset) + 1) / 2;
        AppLogger.logDebug("MaskFilterView", "firstPixelOffset=" + firstPixelOffset + " LastPixelOffset=" + lastPixelOffset + "mCircleRadius=" + this.circleRadius);
        // A software layer, so the CLEAR circle erases pixels in this view's own layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    protected void onDraw(Canvas canvas) {
        AppLogger.logDebug("MaskFilterView", "onDraw Enter");
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
        AppLogger.logDebug("MaskFilterView", "canvas width=" + canvas.getWidth() + " height=" + canvas.getHeight());
        this.dstRect.left = 0;
        this.dstRect.top = 0;
        this.dstRect.right = canvas.getWidth();
        this.dstRect.bottom = canvas.getHeight();
        this.srcRect.left = 0;
        // The source slice skips the top 78 dp plus the status bar height and takes as many rows
        // as the canvas is tall, and its full bitmap width is scaled to the canvas width.
        this.srcRect.top = DensityUtil.dpToPx(getContext(), 78.0f) + this.statusBarHeight;
        this.srcRect.right = this.bkgWidth;
        this.srcRect.bottom = this.srcRect.top + this.dstRect.bottom;
        // The xfermode is cleared first because the shared paint still carries CLEAR from the
        // previous pass.
        this.paint.setXfermode(null);
        canvas.drawBitmap(this.backgroundBitmap, this.srcRect, this.dstRect, this.paint);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setXfermode(this.clearMode);
        // The hole is centred horizontally on the screen width, not the view width, and vertically
        // at half the killing_bkg height.
        canvas.drawCircle((float) (this.screenWidth / 2), (float) (this.killBkgHeight / 2), (float) this.circleRadius, this.paint);
    }
}
