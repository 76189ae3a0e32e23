/*
 * Draws a cup bitmap, fills it with white rows of liquid up to fillLevel, and fades a smoke bitmap
 * over it once the fill level reaches 50. onDraw paints the cup, then the liquid, then the smoke,
 * reading fillLevel and smokeLevel. start() splits the durations into per-step times and starts a
 * BigCupAnimationThread for the view. Bitmaps are loaded at construction, recycled on detach and
 * reloaded on the next attach.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.prinevia.cleanexpert.R;

public class AnimationBigCup extends View {
    protected Bitmap cupBitmap;
    protected Bitmap smokeBitmap;
    private Paint paint;
    private Matrix bitmapMatrix = new Matrix();
    private Matrix smokeMatrix = new Matrix();
    private Point scratchPoint = new Point();
    private CupPointHolder linePoints = new CupPointHolder(this);
    boolean running = false;
    long smokeStepTime; long smokeDuration; long fillStepTime; long fillDuration;
    int fillLevel; int smokeLevel;

    boolean repeat;
    ActionCallback animationListener;
    BigCupHandler smokeTicker;
    public AnimationBigCup(Context context) {
        super(context);
        init();
    }

    public AnimationBigCup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void drawCup(Canvas canvas) {
        paint.reset();
        canvas.drawBitmap(cupBitmap, bitmapMatrix, paint);
    }
    // Walks right from the point to the first opaque pixel and mirrors that edge around point.x.
    private void computeEdge(Point point, CupPointHolder lineInfo) {
        // A pixel counts as the cup wall once its alpha reaches 240, so fainter pixels count as
        // inside the cup.
        final int trans = 240;
        int edgeX = point.x;
        int edgeY = point.y;
        while(Color.alpha(cupBitmap.getPixel(edgeX, edgeY)) < trans && edgeX < cupBitmap.getWidth()) { edgeX++;}
        // The left end mirrors the right edge around point.x: with point.x 100 and the edge at
        // 140, the line runs from 60 to 140.
        lineInfo.startPoint.x = point.x * 2 - edgeX;
        lineInfo.startPoint.y = edgeY;
        lineInfo.endPoint.x = edgeX;
        lineInfo.endPoint.y = edgeY;
    }
    private void drawSmoke(Canvas canvas) {
        // A smokeLevel of 15 gives alpha 15 * 255 / 30 = 127, and 30 gives a fully opaque 255.
        if(fillLevel >= 50) {
            paint.reset(); paint.setAlpha(smokeLevel * 255/30); canvas.drawBitmap(smokeBitmap, smokeMatrix, paint);}
    }
    // Paints the liquid as white horizontal lines from the bottom up to the current fill level.
    private void drawWater(Canvas canvas) {
        // The liquid band is fixed fractions of the bitmap height. For a cup 310 pixels tall it
        // runs from row 127 at the top to row 269 at the bottom.
        int fillStartHeight = (int)(0.40967742f * cupBitmap.getHeight());
        int fillEndHeight = (int)(0.86774194f * cupBitmap.getHeight());
        int fillX = (int)(0.46129033f * (float)cupBitmap.getWidth());
        int fillY = fillEndHeight;
        scratchPoint.x = fillX;
        paint.reset(); paint.setColor(Color.WHITE);
        // With the 310-pixel cup and level 25, targetY is 269 - 142 * 25 / 50 = 198, so rows 269
        // down to 198 get 72 lines. Level 0 still draws one row, and a level above 50 draws none.
        int targetY = fillY - (fillEndHeight - fillStartHeight) * fillLevel / 50;
        if (fillLevel <= 50) {
            while (fillY >= targetY) {
                scratchPoint.y = fillY ;
                computeEdge(scratchPoint, linePoints);
                canvas.drawLine(linePoints.startPoint.x, linePoints.startPoint.y, linePoints.endPoint.x, linePoints.endPoint.y, paint);
                fillY--;
            }
        }
    }
    private void recycleBitmaps() {
        if (cupBitmap != null) { cupBitmap.recycle();} if(smokeBitmap != null) { smokeBitmap.recycle(); }
    }

    protected void loadBitmaps() {
        cupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.big_cup);
        smokeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.big_smoke);
    }

    public void start(boolean repeat) {
        start(repeat, 2000, 600);
    }
    public void start(boolean repeat, long fillDuration, long smokeDuration) {
        this.fillDuration = fillDuration;
        this.smokeDuration = smokeDuration;
        this.repeat = repeat;
        // With the defaults this gives 2000 / 50 = 40 per fill step and 600 / 30 = 20 per smoke
        // step.
        fillStepTime = this.fillDuration / 50;
        smokeStepTime = this.smokeDuration / 30;
        // If an animation is already running, only the timings and the repeat flag change and no
        // second thread starts.
        if (!running) {
            running = true;
            new BigCupAnimationThread(this).start();
        }
    }
    public void stop() {
        running = false;
    }
    @Override protected void onAttachedToWindow() {
        // Both bitmaps are reloaded when an earlier detach has recycled the cup bitmap.
        super.onAttachedToWindow(); if (cupBitmap.isRecycled()) { loadBitmaps(); }
    }
    @Override protected void onDetachedFromWindow() {
        // The bitmaps are recycled here and loaded again when the view is attached again.
        recycleBitmaps(); repeat = false; stop(); super.onDetachedFromWindow();
    }
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); drawCup(canvas); drawWater(canvas); drawSmoke(canvas);
    }

    public void setAnimationListener(ActionCallback listener) {
        animationListener = listener;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and the view always takes the cup bitmap's size.
        setMeasuredDimension(cupBitmap.getWidth(), cupBitmap.getHeight());
    }

    private void init() { loadBitmaps(); paint = new Paint(); smokeTicker = new BigCupHandler(this); }
}
