/*
 * Stand-in for Google Mobile Ads' RewardItem (ad service that can't be had here).
 */
package com.google.android.gms.ads.reward;

public final class RewardItem {

    private final int amount;
    private final String type;

    RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
