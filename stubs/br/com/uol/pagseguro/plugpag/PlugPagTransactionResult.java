/*
 * Stand-in for PagSeguro PlugPag's PlugPagTransactionResult (br.com.uol.pagseguro.plugpag), which
 * no Maven Central package serves: the outcome of a pinpad payment or void. The stand-in only ever
 * makes declined results (see PlugPag), which carry a result, an error code, a message and what
 * was asked for; card, host and terminal data exist only for approved transactions, so those
 * getters give null.
 */
package br.com.uol.pagseguro.plugpag;

public class PlugPagTransactionResult {

    private final int result;
    private final String errorCode;
    private final String message;
    private final String amount;
    private final String userReference;
    private final String transactionCode;
    private final String transactionId;

    PlugPagTransactionResult(int result, String errorCode, String message, String amount, String userReference,
                             String transactionCode, String transactionId) {
        this.result = result;
        this.errorCode = errorCode;
        this.message = message;
        this.amount = amount;
        this.userReference = userReference;
        this.transactionCode = transactionCode;
        this.transactionId = transactionId;
    }

    public int getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getAmount() {
        return amount;
    }

    public String getUserReference() {
        return userReference;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAvailableBalance() {
        return null;
    }

    public String getBin() {
        return null;
    }

    public String getCardBrand() {
        return null;
    }

    public String getDate() {
        return null;
    }

    public String getTime() {
        return null;
    }

    public String getHolder() {
        return null;
    }

    public String getHostNsu() {
        return null;
    }

    public String getTerminalSerialNumber() {
        return null;
    }
}
