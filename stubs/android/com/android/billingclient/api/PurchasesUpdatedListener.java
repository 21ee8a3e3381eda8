/*
 * Stand-in for the Play Billing Library 1.x PurchasesUpdatedListener (billing service that can't
 * be had here).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
