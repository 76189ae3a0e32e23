/*
 * Turns raw accessibility events into three app broadcasts, unlock, app exit and app enter, each
 * gated by its own flag. Nothing is sent until setService is called. Events that are null, or
 * whose class name is LinearLayout, are dropped before any check. One event can send several
 * broadcasts, and the exit broadcast fires when either the exit or the enter flag is on. Example:
 * with only enter enabled, a window change in a non-system-UI app sends APP_EXIT but not
 * APP_ENTER, because the recents case requires the system UI package; a TextView click in that app
 * sends APP_ENTER.
 */
package com.prinevia.cleanexpert.accessibilityservice;

import android.app.Service;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.prinevia.cleanexpert.common.util.AppLogger;

public class HomeAccessibility {
    private static HomeAccessibility instance = new HomeAccessibility();
    /**
     * Enables APP_ENTER and also APP_EXIT.
     */
    private boolean enterEnabled;
    /**
     * Enables APP_EXIT.
     */
    private boolean exitEnabled;
    private String tag = "HomeAccessibilityImp";
    private Service service;
    /**
     * Enables ACTION_UNLOCK on any window-state change; only read here, since this file has no
     * setter for it.
     */
    private boolean unlockEnabled;

    private HomeAccessibility()
    {
    }


    public static HomeAccessibility getInstance() {
        return instance;
    }

    /**
     * True for window-state-changed events from any package other than system UI.
     */
    private boolean isAppWindowChanged(AccessibilityEvent accessibilityEvent) {
        return accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && !"com.android.systemui"
                .equals(accessibilityEvent.getPackageName());
    }

    private boolean isFolderEvent(AccessibilityEvent accessibilityEvent) {
        // Tests only the class name, for any event type and package; the null check guards the
        // toString call.
        boolean result = accessibilityEvent.getClassName() != null
                && "android.widget.LinearLayout".equals(accessibilityEvent.getClassName().toString());
        AppLogger.logVerbose(this.tag, "isFolderEvent: " + result);
        return result;
    }

    private boolean isRecentsEvent(AccessibilityEvent event) {
        // Passes the CharSequence class name to String.equals, so a match needs an actual String
        // instance.
        return event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && "com.android.systemui.recent.RecentsActivity"
                .equals(event.getClassName()) && "com.android.systemui".equals(event
                .getPackageName());
    }

    private boolean isSystemUiFrameEvent(AccessibilityEvent event) {
        return event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED && "android.widget.FrameLayout".equals(event
                .getClassName()) && "com.android.systemui".equals(event.getPackageName());
    }

    private boolean isTextViewEvent(AccessibilityEvent event) {
        return event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED && !"com.android.systemui".equals(event
                .getPackageName()) && "android.widget.TextView".equals(event.getClassName());
    }

    /**
     * True if any of the three broadcasts could currently be sent.
     */
    public boolean isAnyEnabled() {
        return this.unlockEnabled || this.exitEnabled || this.enterEnabled;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (this.service != null && event != null && !this.isFolderEvent(event)) {
            // Any window-state change qualifies, including system UI windows, unlike the exit
            // check below.
            if (this.unlockEnabled && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                AppLogger.logVerbose(this.tag, "send boardcast com.prinevia.cleanexpert.ACTION_UNLOCK");
                this.service.sendBroadcast(new Intent("com.prinevia.cleanexpert.ACTION_UNLOCK"));
            }

            if ((this.exitEnabled || this.enterEnabled) && this.isAppWindowChanged(event)) {
                AppLogger.logVerbose(this.tag, "send boardcast com.prinevia.cleanexpert.APP_EXIT");
                this.service.sendBroadcast(new Intent("com.prinevia.cleanexpert.APP_EXIT"));
            }

            // Entering is inferred from three cases: a clicked TextView outside system UI, a clicked
            // FrameLayout inside system UI, or the recents activity appearing.
            if (this.enterEnabled && (this.isTextViewEvent(event) || this.isSystemUiFrameEvent(event)
                    || this.isRecentsEvent(event))) {
                AppLogger.logVerbose(this.tag, "send boardcast com.prinevia.cleanexpert.APP_ENTER");
                this.service.sendBroadcast(new Intent("com.prinevia.cleanexpert.APP_ENTER"));
            }
        }
    }

    public void setEnterEnabled(boolean enabled) {
        this.enterEnabled = enabled;
    }

    public void setExitEnabled(boolean enabled) {
        this.exitEnabled = enabled;
    }

    public void setService(Service service) {
        this.service = service;
    }
}
