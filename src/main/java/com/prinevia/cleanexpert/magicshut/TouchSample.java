/*
 * Mutable holder for one touch sample, with its position in raw screen pixels, wall-clock time and
 * action, reused in FlingDetector's ring buffer.
 */
package com.prinevia.cleanexpert.magicshut;

import android.util.Log;

public class TouchSample
{
    public long timestamp;
    public float x;
    public float y;
    public int action;

    public TouchSample()
    {
        Log.d("MyGestureDetector", "GestureEvent()");
    }
}
