/*
 * Stand-in for PreviousTransactions of PagSeguro's PlugPag demo app
 * (br.com.uol.pagseguro.plugpagandroiddemo), sample code that no Maven Central package serves: the
 * approved transactions that may still be voided, newest first, as {transaction code, id}. The
 * PlugPag stand-in approves nothing, so there is never one to void.
 */
package br.com.uol.pagseguro.plugpagandroiddemo;

public class PreviousTransactions {

    public static String[] pop() {
        return null;
    }
}
