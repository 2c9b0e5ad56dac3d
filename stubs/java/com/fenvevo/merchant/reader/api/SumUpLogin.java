// Stand-in for the SumUp reader SDK API (com.fenvevo.merchant.reader.api, missing from the tree and not served):
// what the login screen is opened with.
package com.fenvevo.merchant.reader.api;

public class SumUpLogin {

    final String affiliateKey;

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
