/*
 * Holds the four integer edges of a rectangle as package-visible fields.
 */
package com.prinevia.cleanexpert.magicshut;

public class Bounds {
    int right;
    int left;
    int top;
    int bottom;
}
