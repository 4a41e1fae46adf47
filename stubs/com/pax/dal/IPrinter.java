// Stand-in for PAX DAL's com.pax.dal.IPrinter (NeptuneLite vendor jar): the built-in printer of a
// PAX terminal. The implementation NeptuneLiteUser hands out logs what it is sent.
package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;

public interface IPrinter {
    void init() throws PrinterDevException;
    void spaceSet(byte wordSpace, byte lineSpace) throws PrinterDevException;
    void step(int b) throws PrinterDevException;
    void printStr(String str, String charset) throws PrinterDevException;
    void leftIndent(int indent) throws PrinterDevException;
    void fontSet(EFontTypeAscii asciiFontType, EFontTypeExtCode cFontType) throws PrinterDevException;
    void printBitmap(Bitmap bitmap) throws PrinterDevException;
    int start() throws PrinterDevException;
    int getStatus() throws PrinterDevException;
}
