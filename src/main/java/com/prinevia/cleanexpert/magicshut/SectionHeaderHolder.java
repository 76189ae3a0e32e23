/*
 * Caches a section header's title view so recycled headers skip findViewById.
 */
package com.prinevia.cleanexpert.magicshut;

import android.widget.TextView;

public class SectionHeaderHolder {
    TextView headerText;
}
