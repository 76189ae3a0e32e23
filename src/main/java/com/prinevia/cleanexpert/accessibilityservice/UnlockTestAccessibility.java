/*
 * Sends the unlock broadcast for every non-null event once a service is set. The enabled flag is
 * stored and returned by isEnabled but is not read in onAccessibilityEvent, so events are not
 * gated by it here.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import android.app.Service;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.prinevia.cleanexpert.common.util.AppLogger;

public class UnlockTestAccessibility
{
    private static UnlockTestAccessibility instance = new UnlockTestAccessibility();
    private boolean enabled;
    private Service service;
    private String tag = "UnLockTestAccessibilityImp";

    private UnlockTestAccessibility() {
    }

    public static UnlockTestAccessibility getInstance() {
        return UnlockTestAccessibility.instance;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events that arrive before setService provides a context for sendBroadcast are dropped.
        if((this.service != null) && (event != null)) {
            this.broadcastKeyguardDisable();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setService(Service service) {
        this.service = service;
    }

    private void broadcastKeyguardDisable() {
        AppLogger.logVerbose(this.tag, "broadcastKeyguardDisable()");
        this.service.sendBroadcast(new Intent("com.prinevia.cleanexpert.ACTION_UNLOCK"));
    }
}
