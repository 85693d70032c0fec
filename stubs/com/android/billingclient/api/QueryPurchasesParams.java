// Stand-in for Google Play Billing : which owned purchases to list.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String type;

        public Builder setProductType(String type) {
            this.type = type;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(type);
        }
    }
}
