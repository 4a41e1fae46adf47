// Stand-in for com.dantsu.escposprinter.exceptions.EscPosConnectionException (DantSu ESCPOS-ThermalPrinter-Android,
// not on Maven Central): one of the errors EscPosPrinter's calls declare.
package com.dantsu.escposprinter.exceptions;

public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String msg) {
        super(msg);
    }
}
