package com.prinevia.cleanexpert.common.report;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IReportManager in another process. Each call writes the descriptor and its
 * arguments in the order ReportManagerStub.onTransact reads them, then waits for the reply.
 */
class ReportManagerProxy implements IReportManager {
	private static final java.lang.String DESCRIPTOR = "com.prinevia.cleanexpert.common.report.IReportManager";
	private final IBinder remote;

	ReportManagerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void reportKeyClick(String key) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(key);
			remote.transact(ReportManagerStub.TRANSACTION_reportKeyClick, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void reportKeyValue(String key, String value) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(key);
			data.writeString(value);
			remote.transact(ReportManagerStub.TRANSACTION_reportKeyValue, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void reportKeyCount(String key, int count) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(key);
			data.writeInt(count);
			remote.transact(ReportManagerStub.TRANSACTION_reportKeyCount, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
