/*
 * A TextView badge that moves its target into a new FrameLayout when it is built and sits on top
 * of it there. The count lives in the view and becomes its text after each change. Visibility is
 * separate from the count, so callers call show or hide themselves.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Count badge on a corner of a target view. It starts hidden with no text; increment and
 * decrement change the shown count.
 */
public class BadgeView extends TextView {
    /**
     * Nothing clamps it, so it can go negative: from 1, decrement(2) shows "-1". The text stays
     * empty until the first increment or decrement.
     */
    private int count = 0;

    /**
     * Puts a new FrameLayout in the target's place in its parent, with the target's layout params,
     * and stacks the target (filling it) and this badge in it. The target must have a parent.
     */
    public BadgeView(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        // Index and params are read before removeView, so the container takes the target's exact
        // slot and sizing.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, params);
        // The target is added first, so the badge, added second, draws over it.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Until setBadgePosition sets a gravity, FrameLayout places the badge at the top-left.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right.
     */
    public void setBadgePosition(int position) {
        // The cast holds because the constructor added this view with FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Any other value leaves the gravity as it was, but setLayoutParams still runs.
        switch (position) {
            case 1:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 2:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case 3:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 4:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
        }
        // Setting the params again makes the parent lay the badge out anew.
        setLayoutParams(params);
    }

    public void increment(int offset) {
        count += offset;
        setText(String.valueOf(count));
    }

    public void decrement(int offset) {
        // decrement(n) is increment(-n): at 3, decrement(1) shows "2".
        increment(-offset);
    }

    public void show() {
        // Shows whatever text is set, which is empty if the count was never changed.
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
