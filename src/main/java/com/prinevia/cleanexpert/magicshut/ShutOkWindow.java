/*
 * Floating confirmation panel that shrinks away toward the floating ball. inflate loads the
 * layout, records the container's size and picks the view to animate, so it must run before
 * playExitAnimation. The exit animation scales that view to zero about the ball's position. When
 * it ends, ShutOkAnimationListener notifies the window manager.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.prinevia.cleanexpert.R;

public class ShutOkWindow extends FrameLayout {
    /**
     * Taken from the container's layout params in inflate; both stay 0 if the container is not
     * found.
     */
    public int height = 0;
    public int width = 0;
    private View animationView = null;
    MagicWindowManager controller = null;

    public ShutOkWindow(Context context, MagicWindowManager controller) {
        super(context);
        this.controller = controller;
    }

    private void setAnimationView(View animationView) {
        this.animationView = animationView;
    }

    public void inflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.float_window_shutok, this);
        View layout =  findViewById(R.id.container);
        if (layout != null) {
            this.width = layout.getLayoutParams().width;
            this.height = layout.getLayoutParams().height;
        }
        setAnimationView( findViewById(R.id.fl_view));
    }

    /**
     * Scales the view fully to zero over 500 ms, about a pivot at the ball relative to the view's
     * current screen position. Example: with the view at x 240 and a ball at left 1000 and width
     * 60 on a 1080-wide screen, pivotx is 1000 - 240 + 60 = 820.
     */
    public void playExitAnimation() {
        int left = 0;
        int top = 0;
        int[] location = new int[2];
        getAnimationView().getLocationOnScreen(location);
        left = location[0];
        top = location[1];
        Bounds bounds = this.controller.getSavedBallBounds();
        int ball_left = bounds.left;
        int ball_top = bounds.top;
        int width_ball = bounds.right;
        int height_ball = bounds.bottom;
        int pivotx = 0;
        if (ball_left > this.controller.getScreenWidth() / 2) {
            pivotx = ball_left - left + width_ball;
        } else {
            pivotx = ball_left - left;
        }
        int pivoty = ball_top - top + height_ball / 2;
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.ABSOLUTE, pivotx,
                ScaleAnimation.ABSOLUTE, pivoty);
        animation.setDuration(500);
        // Keeps the view at zero size after the animation instead of letting it reappear.
        animation.setFillAfter(true);
        animation.setAnimationListener(new ShutOkAnimationListener(this));
        getAnimationView().startAnimation(animation);
    }

    public View getAnimationView() {
        return this.animationView;
    }

    /**
     * Measures the animation view unconstrained and returns new params of that size, leaving the
     * view's own params unchanged.
     */
    public ViewGroup.LayoutParams getAnimationViewLayoutParams() {
        int w = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        View mWindowLayout = getAnimationView();
        mWindowLayout.measure(w, h);
        int mWidth = mWindowLayout.getMeasuredWidth();
        int mHeight = mWindowLayout.getMeasuredHeight();
        return new LayoutParams(mWidth, mHeight);
    }
}
