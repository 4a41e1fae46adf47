// Stand-in for com.dantsu.escposprinter.exceptions.EscPosEncodingException (DantSu ESCPOS-ThermalPrinter-Android,
// not on Maven Central): one of the errors EscPosPrinter's calls declare.
package com.dantsu.escposprinter.exceptions;

public class EscPosEncodingException extends Exception {
    public EscPosEncodingException(String msg) {
        super(msg);
    }
}
