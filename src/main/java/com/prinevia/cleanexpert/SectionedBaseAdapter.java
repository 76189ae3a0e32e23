package com.prinevia.cleanexpert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into one list: each section is its header followed by its rows. Positions
 * passed to the BaseAdapter methods are flat; row positions passed to subclasses count from 0
 * within their section. With sections of 3 and 7 rows, flat 0 is header 0, flat 3 is section 0
 * row 2, and flat 4 is header 1.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ROW_VIEW_TYPE = 1;

    public abstract int computeSectionCount();

    public abstract int computeRowCount(int section);

    public abstract Object getRowItem(int section, int position);

    public abstract long getRowItemId(int section, int position);

    public abstract View getRowView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Every section counts its rows plus one header.
     */
    @Override
    public int getCount() {
        int count = 0;
        int sectionCount = computeSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            count += computeRowCount(section) + 1;
        }
        return count;
    }

    /**
     * Headers have no item.
     */
    @Override
    public Object getItem(int position) {
        int row = getPositionInSection(position);
        return row < 0 ? null : getRowItem(getSectionForPosition(position), row);
    }

    @Override
    public long getItemId(int position) {
        int row = getPositionInSection(position);
        return row < 0 ? 0 : getRowItemId(getSectionForPosition(position), row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int row = getPositionInSection(position);
        if (row < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getRowView(section, row, convertView, parent);
    }

    /**
     * Separate types keep the list from recycling a header as a row or the reverse.
     */
    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ROW_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The section a flat position (header or row) belongs to; a position past the end gives the
     * section count.
     */
    public int getSectionForPosition(int position) {
        int sectionCount = computeSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            int size = computeRowCount(section) + 1;
            if (position < size) {
                return section;
            }
            position -= size;
        }
        return sectionCount;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSection(position) < 0;
    }

    /**
     * The row index within its section, or -1 for a section header.
     */
    private int getPositionInSection(int position) {
        int sectionCount = computeSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            int size = computeRowCount(section) + 1;
            if (position < size) {
                return position - 1;
            }
            position -= size;
        }
        return position - 1;
    }
}
