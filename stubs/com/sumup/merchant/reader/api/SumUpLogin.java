/*
 * Stand-in for the SumUp merchant SDK's SumUpLogin (com.sumup.merchant.reader.api), which no Maven
 * Central package serves: the login request, built from the affiliate key.
 */
package com.sumup.merchant.reader.api;

public class SumUpLogin {

    private final String affiliateKey;

    private SumUpLogin(String affiliateKey) {
        this.affiliateKey = affiliateKey;
    }

    public static Builder builder(String affiliateKey) {
        return new Builder(affiliateKey);
    }

    public static class Builder {
        private final String affiliateKey;

        Builder(String affiliateKey) {
            this.affiliateKey = affiliateKey;
        }

        public SumUpLogin build() {
            return new SumUpLogin(affiliateKey);
        }
    }
}
