// Stand-in for com.dantsu.escposprinter.EscPosPrinter (DantSu ESCPOS-ThermalPrinter-Android, not
// on Maven Central). It does not parse the tagged text: it logs it under the tag "PrinterStub" and
// writes it as bytes through the Bluetooth connection, then feeds 20 mm.
package com.dantsu.escposprinter;

import android.util.Log;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.exceptions.EscPosBarcodeException;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;

public class EscPosPrinter {
    private static final String TAG = "PrinterStub";
    private final BluetoothConnection connection;
    private final int dpi;

    public EscPosPrinter(BluetoothConnection connection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) throws EscPosConnectionException {
        if (connection == null) {
            throw new EscPosConnectionException("Bluetooth device is not connected.");
        }
        connection.connect();
        this.connection = connection;
        this.dpi = printerDpi;
    }

    public void printFormattedText(String text) throws EscPosConnectionException, EscPosParserException, EscPosEncodingException, EscPosBarcodeException {
        Log.i(TAG, "DantSu texto:\n" + text);
        connection.write(text.getBytes());
        // ESC J n: feed n dots (20 mm)
        connection.write(new byte[]{0x1B, 0x4A, (byte) Math.min(255, Math.round(20f * dpi / 25.4f))});
    }

    public void disconnectPrinter() {
        connection.disconnect();
    }
}
