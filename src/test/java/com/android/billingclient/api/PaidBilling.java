package com.android.billingclient.api;

/**
 * Test code only: makes the billing stand-in's next purchase flow pay, as a buyer would in the
 * store. Nothing outside the tests can reach it.
 */
public final class PaidBilling {

    private PaidBilling() {
    }

    public static void payNextFlow() {
        BillingClient.nextFlowResponse = BillingClient.BillingResponse.OK;
    }
}
