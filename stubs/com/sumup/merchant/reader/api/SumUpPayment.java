/*
 * Stand-in for the SumUp merchant SDK's SumUpPayment (com.sumup.merchant.reader.api), which no
 * Maven Central package serves: the checkout request (amount, currency, title, extra info and the
 * caller's transaction id) as finalizarvenda and formsumup build it.
 */
package com.sumup.merchant.reader.api;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class SumUpPayment {

    /**
     * Only four currencies here, where the SumUp SDK's Currency enum also lists others, such as
     * CHF and SEK.
     */
    public enum Currency { BRL, USD, EUR, GBP }

    final BigDecimal total;
    final Currency currency;
    final String title;
    final Map<String, String> additionalInfo;
    final String foreignTransactionId;

    private SumUpPayment(Builder b) {
        total = b.total;
        currency = b.currency;
        title = b.title;
        additionalInfo = b.additionalInfo;
        foreignTransactionId = b.foreignTransactionId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private BigDecimal total;
        private Currency currency;
        private String title;
        private final Map<String, String> additionalInfo = new LinkedHashMap<>();
        private String foreignTransactionId;

        public Builder total(BigDecimal total) {
            this.total = total;
            return this;
        }

        public Builder currency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder addAdditionalInfo(String key, String value) {
            additionalInfo.put(key, value);
            return this;
        }

        public Builder foreignTransactionId(String foreignTransactionId) {
            this.foreignTransactionId = foreignTransactionId;
            return this;
        }

        public SumUpPayment build() {
            return new SumUpPayment(this);
        }
    }
}
