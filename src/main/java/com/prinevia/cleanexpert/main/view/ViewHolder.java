/*
 * Caches one sorted-list row's subviews so that SortAdapter avoids repeated findViewById lookups.
 */
package com.prinevia.cleanexpert.main.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    ImageView iconView;
    TextView nameView;
    ImageView selectedView;
    TextView catalogView;
}
