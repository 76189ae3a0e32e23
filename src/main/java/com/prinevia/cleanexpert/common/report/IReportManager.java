/*
 * Binder interface for the three report calls; each may throw RemoteException when the binder call
 * fails.
 */
package com.prinevia.cleanexpert.common.report;

import android.os.IInterface;
import android.os.RemoteException;

public interface IReportManager extends IInterface{
	public void reportKeyClick(String key) throws RemoteException;
	public void reportKeyValue(String key, String value) throws RemoteException;
	public void reportKeyCount(String key, int count) throws RemoteException;		
}
