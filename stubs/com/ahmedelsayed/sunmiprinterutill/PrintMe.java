// Stand-in for com.ahmedelsayed.sunmiprinterutill.PrintMe (AhmedElsayed94/SunmiPrinterSdk, a helper
// over the built-in printer service of Sunmi V1 terminals). It accepts every call and logs what
// would print under the tag "PrinterStub".
package com.ahmedelsayed.sunmiprinterutill;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class PrintMe {
    private static final String TAG = "PrinterStub";

    public PrintMe(Context context) {
    }

    public void sendTextToPrinter(String text, float size, boolean bold, boolean underline, int lineBreak) {
        Log.i(TAG, "Sunmi texto " + size + (bold ? " negrito" : "") + (underline ? " sublinhado" : "") + ": " + text);
    }

    public void sendImageToPrinter(Bitmap bitmap) {
        Log.i(TAG, "Sunmi imagem " + (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()));
    }

    public void sendBarCodeToPrinter(String data, int symbology, int height, int width, int textPosition) {
        Log.i(TAG, "Sunmi barcode " + symbology + " " + height + " " + width + " " + textPosition + ": " + data);
    }

    public void sendQRCodeToPrinter(String data, int moduleSize, int errorLevel) {
        Log.i(TAG, "Sunmi QR " + moduleSize + " " + errorLevel + ": " + data);
    }

    public void sendLinesToPrinter(int lines) {
        Log.i(TAG, "Sunmi linhas " + lines);
    }

    public void cutPaper() {
        Log.i(TAG, "Sunmi corte");
    }
}
