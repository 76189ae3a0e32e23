package com.prinevia.cleanexpert.common.util;

import android.content.Context;

/**
 * Converts dp values to pixels with the display density.
 */
public class DensityUtil {

    /**
     * dp × density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dpToPxFloat(context, dp) + 0.5f);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
