// Stand-in for PAX's com.pax.neptunelite.api.NeptuneLiteUser (NeptuneLite vendor jar), which gives
// the device access layer of a PAX terminal. Here the printer accepts everything and logs it under
// the tag "PrinterStub"; start() reports 0 (done) and getStatus() 0 (ready).
package com.pax.neptunelite.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;

public class NeptuneLiteUser {
    private static final String TAG = "PrinterStub";
    private static NeptuneLiteUser instance;

    public static synchronized NeptuneLiteUser getInstance() {
        if (instance == null) {
            instance = new NeptuneLiteUser();
        }
        return instance;
    }

    public IDAL getDal(Context context) {
        final IPrinter printer = new IPrinter() {
            public void init() { Log.i(TAG, "PAX init"); }
            public void spaceSet(byte wordSpace, byte lineSpace) { Log.i(TAG, "PAX spaceSet " + wordSpace + " " + lineSpace); }
            public void step(int b) { Log.i(TAG, "PAX step " + b); }
            public void printStr(String str, String charset) { Log.i(TAG, "PAX printStr " + str); }
            public void leftIndent(int indent) { Log.i(TAG, "PAX leftIndent " + indent); }
            public void fontSet(EFontTypeAscii ascii, EFontTypeExtCode ext) { Log.i(TAG, "PAX fontSet " + ascii + " " + ext); }
            public void printBitmap(Bitmap bitmap) { Log.i(TAG, "PAX printBitmap " + (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight())); }
            public int start() { Log.i(TAG, "PAX start"); return 0; }
            public int getStatus() { return 0; }
        };
        return new IDAL() {
            public IPrinter getPrinter() { return printer; }
        };
    }
}
