/*
 * Stand-in for PagSeguro PlugPag's PlugPagVoidData (br.com.uol.pagseguro.plugpag), which no Maven
 * Central package serves: a request to void an earlier payment, by its transaction code and id.
 */
package br.com.uol.pagseguro.plugpag;

public class PlugPagVoidData {

    private final String transactionCode;
    private final String transactionId;

    private PlugPagVoidData(Builder b) {
        transactionCode = b.transactionCode;
        transactionId = b.transactionId;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public static class Builder {
        private String transactionCode;
        private String transactionId;

        public Builder setTransactionCode(String transactionCode) {
            this.transactionCode = transactionCode;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public PlugPagVoidData build() {
            return new PlugPagVoidData(this);
        }
    }
}
