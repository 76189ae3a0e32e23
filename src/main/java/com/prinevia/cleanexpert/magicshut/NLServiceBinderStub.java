/*
 * Binder-side skeleton for the INLServiceBinder interface. It unpacks incoming transactions and
 * calls the matching abstract NotificationListenerCallback method, which a subclass implements.
 * asInterface gives callers either the same-process object directly or an NLServiceBinderProxy
 * that sends calls over the binder. Transaction codes 1 to 5 must match the order in which the
 * proxy writes its arguments.
 */
package com.prinevia.cleanexpert.magicshut;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NLServiceBinderStub extends Binder implements NotificationListenerCallback {
    public NLServiceBinderStub() {
        // Registering under the descriptor lets queryLocalInterface return this object to callers
        // in the same process.
        attachInterface(this, "com.prinevia.cleanexpert.magicshut.INLServiceBinder");
    }

    public static NotificationListenerCallback asInterface(IBinder iBinder) {
        NotificationListenerCallback nLService;
        // A null binder gives a null interface rather than a proxy.
        if (iBinder == null) {
            nLService = null;
        } else {
            // A local hit avoids marshalling; any other binder, or a local object that does not
            // implement the callback, is wrapped in NLServiceBinderProxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            if (iInterface != null && (iInterface instanceof NotificationListenerCallback)) {
                nLService = (NotificationListenerCallback) iInterface;
            } else {
                nLService = new NLServiceBinderProxy(iBinder);
            }
        }
        return nLService;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes 1 to 5 and INTERFACE_TRANSACTION are handled here and return true; all other codes
        // are passed to Binder.onTransact.
        boolean result = true;
        switch(code) {
        default:
            result = super.onTransact(code, data, reply, flags);
            break;

        case INTERFACE_TRANSACTION:
            // Answers descriptor queries with the interface name.
            reply.writeString("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            break;

        case 1:
            // enforceInterface throws if the caller wrote a different descriptor. The arguments
            // are then read in the order package, id, tag, key, which the sender must match.
            data.enforceInterface("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            notifyRemoved(data.readString(), data.readInt(), data.readString(), data.readString());
            // writeNoException marks the reply as successful for the caller's readException.
            reply.writeNoException();
            break;

        case 2:
            data.enforceInterface("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            // createStringArray reads a length-prefixed array; a null array written by the sender
            // comes back as null.
            cancelNotifications(data.createStringArray());
            reply.writeNoException();
            break;

        case 3:
            data.enforceInterface("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            addPackages(data.createStringArray());
            reply.writeNoException();
            break;

        case 4:
            data.enforceInterface("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            removePackages(data.createStringArray());
            reply.writeNoException();
            break;

        case 5:
            data.enforceInterface("com.prinevia.cleanexpert.magicshut.INLServiceBinder");
            // refresh carries no arguments, only the interface check.
            refresh();
            reply.writeNoException();
            break;

        }
        return result;
    }
}
