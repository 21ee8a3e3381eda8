/*
 * Stand-in for the Play Billing Library 1.x BillingClient (billing service that can't be had here).
 * It connects, and it answers unpaid: a purchase flow ends without a purchase, reported as the real
 * client reports a purchase that did not happen (USER_CANCELED, no purchases). Answers come on the
 * main thread after the call returns. Nothing in the app makes it pay: only test code, in this
 * package, may set nextFlowResponse to OK, after which the next flow reports a purchase of its SKU
 * (fresh order id and token) that consumeAsync then consumes.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class BillingClient {

    /** The response of the next purchase flow; read once, then back to USER_CANCELED. */
    static int nextFlowResponse = BillingResponse.USER_CANCELED;

    private final PurchasesUpdatedListener listener;
    private final Set<String> unconsumedTokens = new HashSet<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int responseCode = nextFlowResponse;
        nextFlowResponse = BillingResponse.USER_CANCELED;
        final Purchase purchase = new Purchase(params.getSku(), UUID.randomUUID().toString(),
                UUID.randomUUID().toString());
        if (responseCode == BillingResponse.OK) {
            unconsumedTokens.add(purchase.getPurchaseToken());
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(responseCode,
                        responseCode == BillingResponse.OK ? Collections.singletonList(purchase) : null);
            }
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int responseCode = unconsumedTokens.remove(purchaseToken)
                ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
