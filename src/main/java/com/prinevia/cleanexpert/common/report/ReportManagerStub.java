/*
 * Binder base for IReportManager that unpacks incoming transactions and calls the abstract report
 * methods that ReportBinder implements. The constructor registers this object as the local
 * interface under DESCRIPTOR. For a same-process binder, asInterface therefore returns the object
 * itself; for any other binder it wraps it in ReportManagerProxy. onTransact dispatches on the
 * transaction code, checks the interface token, reads arguments in the order the sender wrote them
 * and writes a no-exception reply.
 */
package com.prinevia.cleanexpert.common.report;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ReportManagerStub extends Binder implements IReportManager {
	private static final java.lang.String DESCRIPTOR = "com.prinevia.cleanexpert.common.report.IReportManager";
	/**
	 * Codes are offsets 0, 1 and 2 from FIRST_CALL_TRANSACTION; the sending side must use the same
	 * numbers for each method.
	 */
	static final int TRANSACTION_reportKeyClick = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_reportKeyCount = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_reportKeyValue = (IBinder.FIRST_CALL_TRANSACTION + 2);
	
    public ReportManagerStub () {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder yields null, so callers must handle a missing interface.
     */
    public static IReportManager asInterface (IBinder iBinder) {
        if (iBinder == null) {
        	return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        if (iInterface != null && iInterface instanceof IReportManager) {
            return (IReportManager) iInterface;
        }
        return new ReportManagerProxy(iBinder);
    }

    @Override
	public IBinder asBinder () {
        return this;
    }

    @Override
	public boolean onTransact (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        // Answers the framework's descriptor query without checking a token.
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }        
        case TRANSACTION_reportKeyClick: {
            // Rejects a parcel whose interface token differs from DESCRIPTOR before any argument
            // is read.
            data.enforceInterface(DESCRIPTOR);
            java.lang.String _arg0;
            _arg0 = data.readString();
            this.reportKeyClick(_arg0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_reportKeyCount: {
            data.enforceInterface(DESCRIPTOR);
            java.lang.String _arg0;
            _arg0 = data.readString();
            int _arg1;
            // Reads the string first, then the int, matching the argument order of reportKeyCount.
            _arg1 = data.readInt();
            this.reportKeyCount(_arg0, _arg1);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_reportKeyValue: {
            data.enforceInterface(DESCRIPTOR);
            java.lang.String _arg0;
            _arg0 = data.readString();
            java.lang.String _arg1;
            _arg1 = data.readString();
            this.reportKeyValue(_arg0, _arg1);
            reply.writeNoException();
            return true;
        }
        default: {
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        }
    }
}
