// Stand-in for the SumUp reader SDK API (com.fenvevo.merchant.reader.api, missing from the tree and not served):
// a checkout.
package com.fenvevo.merchant.reader.api;

import java.math.BigDecimal;

/**
 * The title and both skip flags are kept, but checkout in this stub passes only total, currency
 * and foreign id, so the reader screen never acts on them as SumUp's would.
 */
public class SumUpPayment {

    public enum Currency {
        BGN, BRL, CHF, CLP, CZK, DKK, EUR, GBP, HUF, NOK, PLN, RON, SEK, USD
    }

    final BigDecimal total;
    final Currency currency;
    final String title;
    final String foreignTransactionId;
    final boolean skipSuccessScreen;
    final boolean skipFailedScreen;

    private SumUpPayment(Builder b) {
        total = b.total;
        currency = b.currency;
        title = b.title;
        foreignTransactionId = b.foreignTransactionId;
        skipSuccessScreen = b.skipSuccessScreen;
        skipFailedScreen = b.skipFailedScreen;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private BigDecimal total;
        private Currency currency;
        private String title;
        private String foreignTransactionId;
        private boolean skipSuccessScreen;
        private boolean skipFailedScreen;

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

        public Builder foreignTransactionId(String id) {
            this.foreignTransactionId = id;
            return this;
        }

        public Builder skipSuccessScreen() {
            skipSuccessScreen = true;
            return this;
        }

        public Builder skipFailedScreen() {
            skipFailedScreen = true;
            return this;
        }

        public SumUpPayment build() {
            return new SumUpPayment(this);
        }
    }
}
