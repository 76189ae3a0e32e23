/*
 * Measures text with a TextView's own Paint and shortens strings that do not fit a pixel width by
 * cutting them in proportion and appending " ...".
 */
package com.prinevia.cleanexpert.common.util;

import android.graphics.Paint;
import android.widget.TextView;

public class TextMeasureUtil {
    public static float measureTextWidth(TextView view, String content) {
        if (content == null || view == null) {
            return 0f;
        }

        Paint paint = view.getPaint();
        return paint.measureText(content);
    }

    /**
     * Keeps characters in proportion to width over measured width: 20 characters measuring 200 px
     * with width 150 keep (150*20)/200 = 15 characters plus " ...". Content strictly narrower than
     * width is returned unchanged.
     */
    public static String ellipsize(TextView view, String content, float width) {
        if (content == null || view == null) {
            return null;
        }

        float measured = measureTextWidth(view, content);

        if (measured < width) {
            return content;
        } else {
            int length = (int)((width * content.length()) / measured);

            return content.substring(0, length) + " ...";
        }
    }
}
