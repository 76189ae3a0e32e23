/*
 * Pairs an AnimationBigCup with a start point and an end point, both mutable Points that begin at
 * (0,0).
 */
package com.prinevia.cleanexpert.main.view;

import android.graphics.Point;

class CupPointHolder {
    final AnimationBigCup cup;
    Point startPoint;
    Point endPoint;

    CupPointHolder(AnimationBigCup cup) {
        this.cup = cup;
        startPoint = new Point();
        endPoint = new Point();
    }
}
