/*
 * Stand-in for the Play Billing Library 1.x BillingFlowParams (billing service that can't be had
 * here): names the SKU to buy; every SKU here is in-app, so the type is not kept.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {

    private final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getSku() {
        return sku;
    }

    public static final class Builder {

        private String sku;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
