/*
 * Stand-in for the in-app billing helper classes, which no registry reached here serves: only
 * the members that BillingManager uses.
 */
package com.android.vending.billing.util;

/**
 * A purchase as the store returned it: its JSON data and the store's signature of it.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
