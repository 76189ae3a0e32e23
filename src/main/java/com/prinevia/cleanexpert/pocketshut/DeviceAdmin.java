package com.prinevia.cleanexpert.pocketshut;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator receiver, needed to lock the screen.
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
