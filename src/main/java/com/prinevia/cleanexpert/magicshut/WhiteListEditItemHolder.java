/*
 * Its fields are filled once when a row is inflated; selectedIcon's tag later carries the package
 * name.
 */
package com.prinevia.cleanexpert.magicshut;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view lookups for WhiteListEditAdapter, kept as the row view's tag.
 */
public class WhiteListEditItemHolder {
    ImageView icon;
    TextView nameText;
    ImageView selectedIcon;
}
