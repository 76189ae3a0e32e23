/*
 * Clips the picture an ImageView draws to the largest circle centred in its padded area. onMeasure
 * works out a centred square and builds a circular mask bitmap of that size. onDraw draws the
 * image into an offscreen layer and then draws the mask with DST_IN, which keeps image pixels only
 * where the mask is opaque. The mask is recycled on detach and rebuilt from the last bounds on the
 * next attach.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private Bitmap maskBitmap;
    RectF bounds; Paint paint;
    PorterDuffXfermode xfermode;
    static Bitmap createCircleBitmap(float radius) {
        // The size rounds 2 * radius to the nearest pixel, so radius 100 gives 200 by 200. Under
        // DST_IN only the circle's alpha matters, so its colour never shows.
        Bitmap bitmap = Bitmap.createBitmap((int) (2 * radius + 0.5f), (int) (2 * radius + 0.5f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xffffcc44);
        canvas.drawCircle(radius, radius, radius, mPaint);
        return bitmap;
    }
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF();
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    public CircleImageView(Context context) {
        super(context);
        bounds = new RectF();
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (maskBitmap != null && maskBitmap.isRecycled()) {
            // The mask is rebuilt only if one existed and was recycled; before the first measure
            // it stays null.
            maskBitmap = createCircleBitmap((bounds.bottom - bounds.top) / 2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer confines the compositing, so DST_IN cuts only the image and not whatever the
        // window already holds behind the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        paint.setXfermode(xfermode);
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, bounds.left, bounds.top, paint);
        }
        // Clearing the xfermode keeps the blend mode from carrying into later uses of the shared
        // paint.
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = getMeasuredWidth()
                - getPaddingLeft() - getPaddingRight();
        int desiredHeight = getMeasuredHeight()
                - getPaddingBottom() - getPaddingTop();
        // A view 200 wide and 300 tall with no padding takes this branch: the square is 200 on a
        // side, top is 150 - 100 = 50, bounds are (0, 50, 200, 250) and the radius is 100.
        if (desiredHeight > desiredWidth) {
            float boundsTop = getPaddingTop()
                    + (desiredHeight / 2) - (desiredWidth / 2);
            float boundsLeft = getPaddingLeft();
            bounds.set(boundsLeft, boundsTop, boundsLeft + desiredWidth, boundsTop + desiredWidth);
        } else {
            float boundsTop = getPaddingTop();
            float boundsLeft = getPaddingLeft()
                    + (desiredWidth / 2) - (desiredHeight / 2);
            bounds.set(boundsLeft, boundsTop, boundsLeft + desiredHeight, boundsTop + desiredHeight);
        } // change bounds to centering
        final float radius = (bounds.bottom - bounds.top) / 2;
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        // The mask is rebuilt on every measure pass, and the previous one is recycled first. With no
        // content left inside the padding there is no mask.
        maskBitmap = radius > 0 ? createCircleBitmap(radius) : null;
    }
}
