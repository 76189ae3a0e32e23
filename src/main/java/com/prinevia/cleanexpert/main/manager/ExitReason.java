/*
 * Five exit causes: finished, or the back, home, recent or lock key.
 */
package com.prinevia.cleanexpert.main.manager;

public enum ExitReason {
    FINISHED_EXIT, BACK_KEY_EXIT, HOME_KEY_EXIT, RECENT_KEY_EXIT, LOCK_KEY_EXIT;
}
