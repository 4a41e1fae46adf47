// Stand-in for com.elgin.elginexperience.Services.PrinterService, the wrapper from Elgin's sample
// app over the built-in printer of M8/M10 terminals. It accepts every call and logs what would
// print under the tag "PrinterStub".
package com.elgin.elginexperience.Services;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.Map;

public class PrinterService {
    private static final String TAG = "PrinterStub";

    public PrinterService(Activity activity) {
    }

    public void printerInternalImpStart() {
        Log.i(TAG, "Elgin start");
    }

    public void imprimeTexto(Map<String, Object> params) {
        Log.i(TAG, "Elgin texto " + params);
    }

    public void imprimeImagem(Bitmap bitmap) {
        Log.i(TAG, "Elgin imagem " + (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()));
    }

    public void imprimeQR_CODE(Map<String, Object> params) {
        Log.i(TAG, "Elgin QR " + params);
    }

    public void imprimeBarCode(Map<String, Object> params) {
        Log.i(TAG, "Elgin barcode " + params);
    }

    public void AvancaLinhas(Map<String, Object> params) {
        Log.i(TAG, "Elgin avanca " + params);
    }

    public void cutPaper(Map<String, Object> params) {
        Log.i(TAG, "Elgin corte " + params);
    }
}
