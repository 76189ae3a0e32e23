/*
 * A ListView that routes touch events to a SlideView, taken as the first child of the ViewSwitcher
 * row under the finger. On ACTION_DOWN it makes that row the focused item, and later events reach
 * the focused item before the list handles them. A press outside any row resets the previous
 * focused item with reset(false) and clears it.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.prinevia.cleanexpert.common.util.AppLogger;

public class ListViewCompat extends ListView {
    private SlideView focusedItem;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // While the focused item is in mode 1 or 2 it gets moves alone and the list itself does not
        // see them.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && this.focusedItem != null && (this.focusedItem.mode == 2 || this.focusedItem.mode == 1)) {
            this.focusedItem.onTouch(ev);
            return true;
        }
        int position;
        ViewSwitcher view;
        switch (ev.getAction()) {
            // The row under the finger becomes the focused item.
            case MotionEvent.ACTION_DOWN:
                position = pointToPosition((int) ev.getX(), (int) ev.getY());
                AppLogger.logInfo("ListViewCompat", "postion=" + position);
                if (position != -1) {
                    int startPos = getFirstVisiblePosition();
                    int endPos = getLastVisiblePosition();
                    // A position outside the visible range has no child view, so the adapter
                    // builds a fresh row view for it.
                    if (position < startPos || position > endPos) {
                        view = (ViewSwitcher) getAdapter().getView(position, null, this);
                        this.focusedItem = (SlideView) view.getChildAt(0);
                    } else {
                        // Any failure here, such as a row that isn't a ViewSwitcher holding a
                        // SlideView, leaves no focused item.
                        try {
                            view = (ViewSwitcher) getChildAt(position - startPos);
                            this.focusedItem = (SlideView) view.getChildAt(0);
                        } catch (Exception e) {
                            this.focusedItem = null;
                        }
                    }
                    AppLogger.logInfo("ListViewCompat", "FocusedItemView=" + this.focusedItem);
                    // The DOWN event then falls through to the focused item and the list below.
                    break;
                } else if (this.focusedItem == null) {
                    return super.onTouchEvent(ev);
                } else {
                    this.focusedItem.reset(false);
                    this.focusedItem = null;
                    return super.onTouchEvent(ev);
                }
        }
        if (this.focusedItem != null) {
            this.focusedItem.onTouch(ev);
        }
        return super.onTouchEvent(ev);
    }
}
