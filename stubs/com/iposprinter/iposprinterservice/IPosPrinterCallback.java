// Stand-in for the iPosPrinter AIDL callback (com.iposprinter.iposprinterservice.IPosPrinterCallback,
// from the Q1/Q2 terminal's printer service): the app's Stub receives the result of each job.
package com.iposprinter.iposprinterservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPosPrinterCallback extends IInterface {
    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;

    abstract class Stub extends Binder implements IPosPrinterCallback {
        private static final String DESCRIPTOR = "com.iposprinter.iposprinterservice.IPosPrinterCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
