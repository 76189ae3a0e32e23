/*
 * Forwards a click on the big window's layout to its exit animation, which hides the window.
 */
package com.prinevia.cleanexpert.magicshut;

import android.view.View;

class BigWindowClickListener implements View.OnClickListener {
    final MagicBigWindow window;

    BigWindowClickListener(MagicBigWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        this.window.playExitAnimation();
    }
}
