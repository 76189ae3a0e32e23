package com.prinevia.cleanexpert.pocketshut;

/**
 * The two outcomes ProximityListener assigns to service.proximityState.
 */
enum ProximityState {
    NEAR, FAR;
}
