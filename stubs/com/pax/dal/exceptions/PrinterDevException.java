// Stand-in for the PAX DAL printer error (com.pax.dal.exceptions.PrinterDevException, from PAX's
// NeptuneLite vendor jar): thrown by the IPrinter calls.
package com.pax.dal.exceptions;

public class PrinterDevException extends Exception {
    public PrinterDevException(String msg) {
        super(msg);
    }
}
