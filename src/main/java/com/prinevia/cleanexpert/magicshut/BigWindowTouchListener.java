/*
 * Handles a finger lift on the big window's shut image button. A lift inside the button's
 * inscribed circle refreshes the window and shuts when apps are counted, and otherwise shows a
 * short toast. A lift outside the circle plays the exit animation.
 */
package com.prinevia.cleanexpert.magicshut;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

class BigWindowTouchListener implements View.OnTouchListener {
    final MagicBigWindow window;
    final ImageButton shutButton;

    BigWindowTouchListener(MagicBigWindow window, ImageButton shutButton) {
        this.window = window;
        this.shutButton = shutButton;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release is handled. Other actions return false and fall through to the button's
        // own touch handling.
        if(event.getAction() ==MotionEvent.ACTION_UP){
            // Event coordinates are relative to the button, which matches isInsideCircle's centre
            // at half the button's width and height.
            int x= (int) event.getX();
            int y= (int) event.getY();
            if(this.window.isInsideCircle(x, y, this.shutButton.getWidth(), this.shutButton.getHeight())){
                if(this.window.appCount > 0){
                    // refreshBigWindow runs before shutDown, which starts sleep and reports stats
                    // that include appCount.
                    this.window.controller.refreshBigWindow();
                    this.window.shutDown(this.window.getContext());
                }else {
                    Toast.makeText(this.window.getContext(), "noting to do", Toast.LENGTH_SHORT).show();
                }

            }else {
                this.window.playExitAnimation();
            }
            return true;
        }
        return false;
    }
}
