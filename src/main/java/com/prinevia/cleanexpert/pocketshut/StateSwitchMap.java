package com.prinevia.cleanexpert.pocketshut;

/**
 * Package-private class declared with no fields or methods.
 */
class StateSwitchMap {

}
