/*
 * The row's content and holder lie side by side, and it opens by scrolling itself, with a positive
 * scrollX revealing the holder. Drags change scrollX directly; on release a Scroller animates it
 * to fully open or shut, and computeScroll applies each step. The public mode field is shared with
 * the list. The slide listener is called without a null check, so it must be set before a row is
 * dragged.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.prinevia.cleanexpert.R;

/**
 * List row that a left swipe slides open to show its holder (with the delete text) at the right
 * edge. ListViewCompat hands it the list's touch events through onTouch.
 */
public class SlideView extends LinearLayout {
    /** 0 idle, 1 moving, 2 open */
    public int mode = 0;
    private FrameLayout contentLayout;
    private ViewGroup holder;
    /**
     * Holds the snap animation's state; computeScroll pulls the current position from it each
     * frame.
     */
    private Scroller scroller;
    private ViewIndexCallback slideListener;
    /**
     * The platform's minimum drag distance, already scaled for the screen density.
     */
    private int touchSlop;
    private int downX;
    private int downY;
    /**
     * The x last applied to the scroll, so each move scrolls only by the change since the previous
     * event.
     */
    private int lastX;

    public SlideView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        // The layout puts view_content first at full width, so holder lies past the right edge
        // until the row is scrolled.
        inflate(context, R.layout.slide_view_merge, this);
        contentLayout = (FrameLayout) findViewById(R.id.view_content);
        holder = (ViewGroup) findViewById(R.id.holder);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    public void setOnSlideListener(ViewIndexCallback listener) {
        slideListener = listener;
    }

    /**
     * Shuts the row; immediate skips the animation.
     */
    public void reset(boolean immediate) {
        // mode becomes 0 straight away, even while the snap animates, and the listener is not
        // told.
        mode = 0;
        if (immediate) {
            // Aborting first stops computeScroll from carrying on with an old animation after the
            // jump to 0.
            scroller.abortAnimation();
            scrollTo(0, 0);
        } else {
            smoothScrollTo(0);
        }
    }

    /**
     * The coordinates are the list's; only their differences are used. The listener hears 1 when
     * an idle row starts to slide and the end mode (0 or 2) when the finger lifts.
     */
    public void onTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a snap freezes the row where it is, so a new drag continues from
                // there.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // An idle row starts to slide only on a mostly horizontal move past the touch slop.
                if (mode == 0) {
                    // Example with a 16 px slop: dx 30 and dy 10 starts a slide, because 30 > 16
                    // and 30 ≥ 20; with dy 20 it would need dx of 40 or more.
                    if (Math.abs(x - downX) <= touchSlop || Math.abs(x - downX) < Math.abs(y - downY) * 2) {
                        break;
                    }
                    // lastX is reset here, so the distance spent crossing the slop does not make
                    // the row jump.
                    lastX = x;
                    mode = 1;
                    slideListener.onViewChanged(this, 1);
                }
                // A row that is already open (mode 2) skips the slop check and follows the finger
                // at once.
                mode = 1;
                // Moving the finger left 10 px makes x − lastX −10, so scrollX grows by 10 and
                // more of the holder shows.
                int scrollX = getScrollX() - (x - lastX);
                lastX = x;
                // Kept between shut (0) and fully open (the holder width).
                scrollTo(Math.max(0, Math.min(scrollX, holder.getWidth())), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that never slid leaves mode 0 and the listener silent. With a 120 px
                // holder, scrollX 61 opens the row and 60 shuts it.
                if (mode != 0) {
                    // Past half the holder width it opens fully, otherwise it shuts.
                    if (getScrollX() > holder.getWidth() / 2) {
                        mode = 2;
                        smoothScrollTo(holder.getWidth());
                    } else {
                        mode = 0;
                        smoothScrollTo(0);
                    }
                    // Reports the mode the row is snapping to, not where it is now.
                    slideListener.onViewChanged(this, mode);
                }
                break;
        }
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // 3 ms per px, so a 120 px holder opens in 360 ms.
        scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each frame scrolls and posts another redraw, and the loop
        // stops when it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
