// Stand-in for the iPosPrinter AIDL service (com.iposprinter.iposprinterservice.IPosPrinterService,
// the built-in printer service of Q1/Q2 terminals). Stub.asInterface gives, for any binder that is
// not already this interface, a printer that accepts every call and logs it under the tag
// "PrinterStub"; getPrinterStatus logs the query and reports 0 (normal).
package com.iposprinter.iposprinterservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

public interface IPosPrinterService extends IInterface {
    void printerInit(IPosPrinterCallback callback) throws RemoteException;

    int getPrinterStatus() throws RemoteException;

    void PrintSpecFormatText(String text, String typeface, int fontsize, int alignment, IPosPrinterCallback callback) throws RemoteException;

    void printBitmap(int alignment, int bitmapSize, Bitmap mBitmap, IPosPrinterCallback callback) throws RemoteException;

    void printBlankLines(int lines, int height, IPosPrinterCallback callback) throws RemoteException;

    void setPrinterPrintAlignment(int alignment, IPosPrinterCallback callback) throws RemoteException;

    void printBarCode(String data, int symbology, int height, int width, int textposition, IPosPrinterCallback callback) throws RemoteException;

    void printQRCode(String data, int modulesize, int errorCorrectionLevel, IPosPrinterCallback callback) throws RemoteException;

    void printerPerformPrint(int feedlines, IPosPrinterCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPosPrinterService {
        private static final String DESCRIPTOR = "com.iposprinter.iposprinterservice.IPosPrinterService";

        public static IPosPrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPosPrinterService) {
                return (IPosPrinterService) local;
            }
            // Unlike a generated AIDL proxy, which sends each call through the binder to the
            // printer service, Registro keeps the binder only for asBinder and never calls the
            // IPosPrinterCallback it is given, so no onRunResult or onReturnString ever arrives.
            return new Registro(obj);
        }
    }

    class Registro implements IPosPrinterService {
        private static final String TAG = "PrinterStub";
        private final IBinder remote;

        Registro(IBinder remote) {
            this.remote = remote;
        }

        public IBinder asBinder() { return remote; }
        public void printerInit(IPosPrinterCallback callback) { Log.i(TAG, "iPos printerInit"); }
        public int getPrinterStatus() { Log.i(TAG, "iPos status"); return 0; }
        public void PrintSpecFormatText(String text, String typeface, int fontsize, int alignment, IPosPrinterCallback callback) { Log.i(TAG, "iPos text " + fontsize + " " + alignment + ": " + text); }
        public void printBitmap(int alignment, int bitmapSize, Bitmap bmp, IPosPrinterCallback callback) { Log.i(TAG, "iPos bitmap " + alignment + " " + bitmapSize + " " + (bmp == null ? "null" : bmp.getWidth() + "x" + bmp.getHeight())); }
        public void printBlankLines(int lines, int height, IPosPrinterCallback callback) { Log.i(TAG, "iPos blank lines " + lines + " " + height); }
        public void setPrinterPrintAlignment(int alignment, IPosPrinterCallback callback) { Log.i(TAG, "iPos alignment " + alignment); }
        public void printBarCode(String data, int symbology, int height, int width, int textposition, IPosPrinterCallback callback) { Log.i(TAG, "iPos barcode " + symbology + ": " + data); }
        public void printQRCode(String data, int modulesize, int level, IPosPrinterCallback callback) { Log.i(TAG, "iPos QR " + modulesize + " " + level + ": " + data); }
        public void printerPerformPrint(int feedlines, IPosPrinterCallback callback) { Log.i(TAG, "iPos print, feed " + feedlines); }
    }
}
