/*
 * Builds the guide overlay from the float_window_guide1 layout; a tap on its container or a Back
 * key press both stop FloatWindowServiceGuide, which removes the window.
 */
package com.prinevia.cleanexpert.main.guide;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.prinevia.cleanexpert.R;
import com.prinevia.cleanexpert.common.util.TypefaceUtil;

public class GuideFloatView extends FrameLayout {
    Context context;
    FrameLayout container;

    public GuideFloatView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.float_window_guide1, this);
        container = (FrameLayout) findViewById(R.id.container);
        container.setOnClickListener(new GuideCloseListener(GuideFloatView.this));
        TypefaceUtil.applyTypefaceToGroup(TypefaceUtil.getTypeface(), container);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is checked before the superclass gets the event, so it never reaches the child
        // views; both the down and the up event match, so stop runs for each.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FloatWindowServiceGuide.stop(getContext());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
