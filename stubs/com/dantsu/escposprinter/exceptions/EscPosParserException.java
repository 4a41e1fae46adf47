// Stand-in for com.dantsu.escposprinter.exceptions.EscPosParserException (DantSu ESCPOS-ThermalPrinter-Android,
// not on Maven Central): one of the errors EscPosPrinter's calls declare.
package com.dantsu.escposprinter.exceptions;

public class EscPosParserException extends Exception {
    public EscPosParserException(String msg) {
        super(msg);
    }
}
