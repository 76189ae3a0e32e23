/*
 * Shows an empty cup, or a full cup with smoke drawn over it, chosen by state. setState() switches
 * the picture and stops the animation when the cup becomes empty. start() runs a SmallCupThread
 * for the view only while the cup is full, with the duration split into 30 step times. Bitmaps are
 * loaded at construction, recycled on detach and reloaded on the next attach.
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

public class AnimationSmallCup extends View {
    private static final int STATE_FULL_CUP = 1; private static final int STATE_EMPTY_CUP = 0;
    protected Bitmap smokeBitmap;
    private Bitmap fullCupBitmap, emptyCupBitmap;
    private Paint paint;
    private Matrix cupMatrix  = new Matrix();
    private Matrix smokeMatrix = new Matrix();
    boolean reverse; boolean running = false;
    int levelSteps;
    long fillDuration; long stepDuration;
    private int state = STATE_EMPTY_CUP;
    private Thread fillThread = null;
    SmallCupHandler cupTicker;
    ActionCallback animationEndListener;
    private void drawFullCup(Canvas canvas) { paint.reset(); canvas.drawBitmap(fullCupBitmap, cupMatrix, paint); }
    private void drawEmptyCup(Canvas canvas) { paint.reset(); canvas.drawBitmap(emptyCupBitmap, cupMatrix, paint); }
    /**
     * Smoke alpha scales levelSteps out of 30: the 30 set on load gives 255, and 15 gives 127.
     */
    private void drawSmoke(Canvas canvas) { paint.reset(); paint.setAlpha(levelSteps * 255 / 30); canvas.drawBitmap(smokeBitmap, smokeMatrix, paint); }
    private void recycleBitmaps(){
        if(fullCupBitmap != null) { fullCupBitmap.recycle(); } if(smokeBitmap != null) { smokeBitmap.recycle(); } if(emptyCupBitmap != null) { emptyCupBitmap.recycle(); }
    }

    protected void loadBitmaps() {
        emptyCupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_empty_cup);
        fullCupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_full_cup);
        smokeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_smoke);
        // Each load resets the smoke to full strength.
        levelSteps = 30;
    }
    public void start (boolean repeat) {
        // The flag is passed on as the reverse argument. With a duration of 1000, each of the 30
        // steps lasts 1000 / 30 = 33.
        if( state == STATE_FULL_CUP) { start(repeat, 1000); }
    }
    public void start (boolean reverse, long fillDuration) {
        this.fillDuration = fillDuration; this.reverse = reverse;
        stepDuration = this.fillDuration / 30;
        // A call while running only updates the duration and the direction, and no second thread
        // starts.
        if(!running) { running = true; fillThread = new SmallCupThread(this); fillThread.start();}
    }
    public void stop() {
        // Interrupts the thread and clears running, so a later start() creates a fresh thread.
        if(fillThread != null) {fillThread.interrupt(); } running = false;
    }
    public int getState() { return state; }

    @Override protected void onAttachedToWindow() {
        // Only the full-cup bitmap is checked, but loadBitmaps() reloads all three.
        super.onAttachedToWindow(); if (fullCupBitmap.isRecycled()) { loadBitmaps(); }
    }
    @Override protected void onDetachedFromWindow() {
        recycleBitmaps(); reverse = false; stop(); super.onDetachedFromWindow();
    }
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == STATE_FULL_CUP) {
            drawFullCup(canvas); drawSmoke(canvas);
        } else {
            drawEmptyCup(canvas);
        }
    }
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and the view always takes the full-cup bitmap's size.
        setMeasuredDimension( fullCupBitmap.getWidth(), fullCupBitmap.getHeight());
    }

    public void setOnAnimationEndListener(ActionCallback listener) { animationEndListener = listener; }
    public void setState(int state) {
        this.state = state;
        // Switching to empty also ends any running animation.
        if(this.state == STATE_EMPTY_CUP) { stop(); }
    }
    private void init() { loadBitmaps(); paint = new Paint(); cupTicker = new SmallCupHandler(this);}
    public AnimationSmallCup(Context context) { super(context); init(); }
    public AnimationSmallCup(Context context, AttributeSet attrs) { super(context, attrs); init(); }
}
