/*
 * Its fields are mutable and package-private, so the owning view moves a flake in place each
 * frame.
 */
package com.prinevia.cleanexpert.main.view;

/**
 * One flake of SnowView: its position in px and how far it falls per frame.
 */
class Snowflake {
    int x;
    int y;
    int speed;

    Snowflake(int x, int y, int speed) {
        this.x = x;
        this.y = y;
        this.speed = speed;
    }
}
