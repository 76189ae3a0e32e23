/*
 * Caches one list row's views so recycled rows skip repeated findViewById lookups.
 */
package com.prinevia.cleanexpert.magicshut;

import android.widget.ImageView;
import android.widget.TextView;

public class AppItemHolder {
    ImageView icon;
    TextView nameText;
    ImageView selectedIcon;
}
