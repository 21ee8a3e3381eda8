/*
 * Stand-in for the Play Billing Library 1.x BillingClientStateListener (billing service that can't
 * be had here).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
