/*
 * Stand-in for the Play Billing Library 1.x ConsumeResponseListener (billing service that can't be
 * had here).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
