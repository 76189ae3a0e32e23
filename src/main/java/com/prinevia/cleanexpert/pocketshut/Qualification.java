/*
 * Its constant names match the status strings the server's reply carries.
 */
package com.prinevia.cleanexpert.pocketshut;

/**
 * Whether pocket shut may run: not at all, for the trial days the server granted, or for good.
 */
public enum Qualification {
    UNQUALIFIED,
    INTRAIL,
    PAID
}
