/*
 * Declares a Binder interface whose calls refresh the state, add or remove packages, cancel
 * notifications by key and report one removed notification. Any of these calls can throw
 * RemoteException.
 */
package com.prinevia.cleanexpert.magicshut;

import android.os.IInterface;
import android.os.RemoteException;

public interface NotificationListenerCallback extends IInterface {

	void refresh() throws RemoteException;

    void removePackages(String[] pkg) throws RemoteException;

    void cancelNotifications(String[] keys) throws RemoteException;

    void addPackages(String[] pkg) throws RemoteException;

	void notifyRemoved(String pkg, int notifyId, String tag, String key)
			throws RemoteException;

}
