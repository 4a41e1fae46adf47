/*
 * Stand-in for PagSeguro PlugPag's PlugPagPaymentData (br.com.uol.pagseguro.plugpag), which no
 * Maven Central package serves: a pinpad payment request (type 1 credit, 2 debit, 3 voucher;
 * amount in cents; the caller's reference). No installments are set by the callers, so it is one.
 */
package br.com.uol.pagseguro.plugpag;

public class PlugPagPaymentData {

    private final int type;
    private final int installmentType;
    private final int amount;
    private final String userReference;

    private PlugPagPaymentData(Builder b) {
        type = b.type;
        installmentType = b.installmentType;
        amount = b.amount;
        userReference = b.userReference;
    }

    public int getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public int getInstallments() {
        return 1;
    }

    public String getUserReference() {
        return userReference;
    }

    public static class Builder {
        private int type;
        private int installmentType;
        private int amount;
        private String userReference;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setInstallmentType(int installmentType) {
            this.installmentType = installmentType;
            return this;
        }

        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder setUserReference(String userReference) {
            this.userReference = userReference;
            return this;
        }

        public PlugPagPaymentData build() {
            return new PlugPagPaymentData(this);
        }
    }
}
