/*
 * Names the steps of the automated force-stop flow in SleepAccessibility; UNKNOWN marks an attempt
 * that ended before any step completed.
 */
package com.prinevia.cleanexpert.accessibilityservice;

enum KillState
{
    WAITING_SETTING_WINDOW_SHOW,
    WAITTING_ALERT_DIAG_SHOW,
    WAITTING_ALERT_DIAG_DISMISS,
    UNKNOWN
}
