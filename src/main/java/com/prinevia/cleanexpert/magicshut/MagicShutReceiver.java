/*
 * Broadcast receiver that maps six actions to MagicShutService callbacks, one callback per action.
 * Screen-off sets the service's screenOn flag to false, and the running-apps-changed action sets
 * it to true, each before its callback runs. Every received action is logged, and unmatched ones
 * do nothing else.
 */
package com.prinevia.cleanexpert.magicshut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevia.cleanexpert.common.util.AppLogger;

class MagicShutReceiver extends BroadcastReceiver {
    final MagicShutService service;

    MagicShutReceiver(MagicShutService magicShutService) {
        this.service = magicShutService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.logVerbose("MagicShutService", "onReceive action " + action);
        // Comparisons call equals on the constant, so a null action matches no branch instead of
        // throwing.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            this.service.screenOn = false;
            this.service.onShutSuccess();
        } else if ("com.prinevia.cleanexpert.APP_ENTER".equals(action)) {
            this.service.onScreenOffCheck();
        } else if ("com.prinevia.cleanexpert.ACTION_RUNNING_APPS_CHANGED".equals(action)) {
            this.service.screenOn = true;
            this.service.onEnterHomePage();
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            this.service.onAppEnter();
        } else if ("com.prinevia.cleanexpert.floatwindow.SHUT_SUCCESSED".equals(action)) {
            this.service.onShutStart();
        } else if ("com.prinevia.cleanexpert.ACTION_START_SHUT".equals(action)) {
            this.service.onStartMagicShut();
        }
    }
}
