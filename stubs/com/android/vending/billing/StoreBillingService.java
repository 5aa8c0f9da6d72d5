/*
 * Stand-in for the app store's billing service, which is not rebuilt. It answers unpaid: it holds
 * no products and owns no items until a test's own call adds them, and a purchase fails as
 * cancelled by the user unless a test marked that item paid.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StoreBillingService implements IInAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Map<String, String> prices = new LinkedHashMap<String, String>();
    private static final Set<String> paid = new HashSet<String>();
    /** Owned items' purchase JSON by purchase token. */
    private static final Map<String, String> owned = new LinkedHashMap<String, String>();

    private final Context context;

    public StoreBillingService(Context context) {
        this.context = context;
    }

    /** Test hook: the store sells sku at price. */
    public static void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    /** Test hook: the next purchase of sku is paid. */
    public static void markPaid(String sku) {
        paid.add(sku);
    }

    /** Test hook: packageName already owns sku. */
    public static void addOwned(String packageName, String sku) {
        buy(packageName, sku, "");
    }

    private static String buy(String packageName, String sku, String developerPayload) {
        Map<String, Object> purchase = new LinkedHashMap<String, Object>();
        String token = UUID.randomUUID().toString();
        purchase.put("orderId", "stand-in." + token);
        purchase.put("packageName", packageName);
        purchase.put("productId", sku);
        purchase.put("purchaseTime", System.currentTimeMillis());
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", developerPayload);
        purchase.put("purchaseToken", token);
        String json = new JSONObject(purchase).toString();
        owned.put(token, json);
        return json;
    }

    /** The store signs purchase data; this stand-in's signature is the data's SHA-256 digest. */
    private static String sign(String purchaseData) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only "inapp" is supported here, whereas the store's version-3 service also answers OK
        // for "subs" where subscriptions are supported.
        return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                Map<String, Object> product = new LinkedHashMap<String, Object>();
                product.put("productId", sku);
                product.put("type", type);
                product.put("price", prices.get(sku));
                details.add(new JSONObject(product).toString());
            }
        }
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /** The purchase screen's intent carries the result it returns: the purchase data and signature. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!prices.containsKey(sku))
            return response(RESULT_ITEM_UNAVAILABLE);
        // The outcome is settled at this call. Without markPaid it answers USER_CANCELED with no
        // intent, whereas the store returns a buy intent and reports cancellation only as the
        // screen's result. An item that is owned and not consumed is also not refused as already
        // owned.
        if (!paid.remove(sku))
            return response(RESULT_USER_CANCELED);
        String purchaseData = buy(packageName, sku, developerPayload);
        Intent screen = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData)
                .putExtra("INAPP_DATA_SIGNATURE", sign(purchaseData));
        Bundle bundle = response(RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Lists every owned item whatever packageName, type or continuationToken is given, whereas
        // the store lists only the calling package's items of that type.
        ArrayList<String> data = new ArrayList<String>(owned.values());
        ArrayList<String> signatures = new ArrayList<String>();
        for (String purchaseData : data)
            signatures.add(sign(purchaseData));
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
