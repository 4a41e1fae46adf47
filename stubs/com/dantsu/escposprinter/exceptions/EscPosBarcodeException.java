// Stand-in for com.dantsu.escposprinter.exceptions.EscPosBarcodeException (DantSu ESCPOS-ThermalPrinter-Android,
// not on Maven Central): one of the errors EscPosPrinter's calls declare.
package com.dantsu.escposprinter.exceptions;

public class EscPosBarcodeException extends Exception {
    public EscPosBarcodeException(String msg) {
        super(msg);
    }
}
