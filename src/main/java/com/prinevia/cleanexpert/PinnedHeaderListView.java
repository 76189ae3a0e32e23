package com.prinevia.cleanexpert;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView for a SectionedBaseAdapter that draws the header of the top row's section pinned over
 * the list; the next section's header pushes it up as it reaches the top. The pinned copy is only
 * drawn, so touches go to the rows beneath it. No list header views are expected.
 */
public class PinnedHeaderListView extends ListView {
    private View currentHeader;
    private int currentSection = -1;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
        // Nothing is pinned before an adapter is set or while the list is empty.
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        int position = getFirstVisiblePosition();
        int section = adapter.getSectionForPosition(position);
        // The header view is asked for again only when the section changes, reusing the old one.
        if (currentHeader == null || section != currentSection) {
            currentHeader = adapter.getSectionHeaderView(section, currentHeader, this);
            currentSection = section;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        currentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = currentHeader.getMeasuredHeight();
        currentHeader.layout(0, 0, width, headerHeight);

        // The first header below the top row that overlaps the pinned one moves it up.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int top = getChildAt(i).getTop();
            if (top >= headerHeight) {
                break;
            }
            if (adapter.isSectionHeader(position + i)) {
                offset = top - headerHeight;
                break;
            }
        }

        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        currentHeader.draw(canvas);
        canvas.restore();
    }
}
