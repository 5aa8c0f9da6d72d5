/*
 * Stand-in for the in-app billing helper classes, which no registry reached here serves: only
 * the members that BillingManager uses. Its billing service is StoreBillingService, the store's
 * stand-in.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StoreBillingService;

/**
 * Talks to the store's billing service and reports setup and purchase results to listeners. It
 * checks no signatures: the caller hands them on.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int IABHELPER_BAD_RESPONSE = -1002;

    private static final String[] RESPONSE_DESCRIPTIONS = {
        "OK", "cancelled by the user", "service unavailable", "billing unavailable",
        "item unavailable", "developer error", "error", "item already owned", "item not owned"
    };

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IInAppBillingService mService;

    private final Context context;
    private boolean debugLog;
    private String debugTag = "IabHelper";
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /** The key is the app's public key for signatures, which this helper does not check. */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
    }

    public static String getResponseDesc(int code) {
        return code >= 0 && code < RESPONSE_DESCRIPTIONS.length ? RESPONSE_DESCRIPTIONS[code] : "response " + code;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    private void logDebug(String msg) {
        if (debugLog)
            Log.d(debugTag, msg);
    }

    /** Connects to the store's billing service and reports whether it supports in-app items. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        mService = new StoreBillingService(context);
        int response;
        try {
            response = mService.isBillingSupported(3, context.getPackageName(), "inapp");
        } catch (RemoteException e) {
            response = IABHELPER_BAD_RESPONSE;
        }
        logDebug("Setup response: " + response);
        listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
    }

    public void dispose() {
        mService = null;
        purchaseListener = null;
    }

    /** Opens the store's purchase screen; its result comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
            throws RemoteException, IntentSender.SendIntentException {
        Bundle buyIntentBundle = mService.getBuyIntent(3, context.getPackageName(), sku, "inapp", extraData);
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
            return;
        }
        this.requestCode = requestCode;
        purchaseListener = listener;
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
    }

    /** True when the result is the purchase screen's; the listener then gets the purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase cancelled"), null);
            return true;
        }
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                    "Purchase failed"), null);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(response, "Purchase successful"),
                new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE")));
        return true;
    }
}
