package com.prinevia.cleanexpert.magicshut;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the cross-process interface; each call writes the descriptor and arguments in
 * the order NLServiceBinderStub.onTransact reads them, and rethrows a remote exception.
 */
class NLServiceBinderProxy implements NotificationListenerCallback {
    private IBinder remote;

    NLServiceBinderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void refresh() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            remote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removePackages(String[] pkg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            data.writeStringArray(pkg);
            remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void cancelNotifications(String[] keys) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            data.writeStringArray(keys);
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void addPackages(String[] pkg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            data.writeStringArray(pkg);
            remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void notifyRemoved(String pkg, int notifyId, String tag, String key)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            data.writeString(pkg);
            data.writeInt(notifyId);
            data.writeString(tag);
            data.writeString(key);
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
