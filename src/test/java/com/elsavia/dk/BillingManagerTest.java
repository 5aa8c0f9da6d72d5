/*
 * Exercises BillingManager through the activity that owns it, with StoreBillingService preset with
 * products, paid flags and owned items. Every assertion reads NativeEngine.calls, where each call
 * the engine receives is kept as a list of its name followed by its arguments.
 */
package com.elsavia.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.StoreBillingService;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Drives BillingManager as the engine does, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private DKActivity game;
    private BillingManager billing;

    @Before
    public void start() {
        game = Robolectric.setupActivity(DKActivity.class);
        billing = game.billingManager;
        // Cleared after setup so that index 0 is the first call made by the test itself.
        NativeEngine.calls.clear();
    }

    @Test
    public void pricesComeFromTheStoreCatalogue() {
        StoreBillingService.addProduct("cube_1000", "$0.99");
        billing.setup("");
        assertEquals("$0.99", billing.getPrice("cube_1000"));
        // A product not added to the catalogue prices as an empty string.
        assertEquals("", billing.getPrice("cube_5000"));
        assertTrue(billing.inventoryLoaded);
    }

    @Test
    public void unpaidPurchaseFailsAndPaidOneIsCheckedByTheEngine() throws Exception {
        StoreBillingService.addProduct("cube_10000", "$9.99");
        billing.setup("");
        // launchPurchase returns true even though the unpaid product then fails, which the engine
        // hears as Native_PurchaseFail.
        assertTrue(billing.launchPurchase("cube_10000", "payload", ""));
        assertEquals(Arrays.asList("Native_PurchaseFail"), NativeEngine.calls.get(0));

        StoreBillingService.markPaid("cube_10000");
        billing.launchPurchase("cube_10000", "payload", "");
        ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
        Intent purchaseScreen = shadowOf(game).getNextStartedActivity();
        // The purchase screen's result is fed back through the activity, which hands it to
        // billing; the engine then gets response 0, the purchase JSON with product and payload,
        // and the signature from the INAPP_DATA_SIGNATURE extra.
        game.onActivityResult(request.requestCode, Activity.RESULT_OK, purchaseScreen);
        List<Object> check = NativeEngine.calls.get(1);
        assertEquals(Arrays.asList("Native_IabCheck", 0), check.subList(0, 2));
        JSONObject purchase = new JSONObject((String) check.get(2));
        assertEquals("cube_10000", purchase.getString("productId"));
        assertEquals("payload", purchase.getString("developerPayload"));
        assertEquals(purchaseScreen.getStringExtra("INAPP_DATA_SIGNATURE"), check.get(3));
        billing.consumePurchase((String) check.get(2), (String) check.get(3), "");
        assertEquals(Arrays.asList("Native_Consume", 0), NativeEngine.calls.get(2).subList(0, 2));
    }

    @Test
    public void ownedItemsAreConsumedOnceAtSetupAndOnRestore() {
        StoreBillingService.addOwned(game.getPackageName(), "starter_pkg");
        billing.restorePurchases("");
        List<Object> consumed = NativeEngine.calls.get(0);
        assertEquals(Arrays.asList("Native_Consume", 0), consumed.subList(0, 2));

        // Consuming the same purchase a second time reports response 8 instead of 0.
        billing.consumePurchase((String) consumed.get(2), (String) consumed.get(3), "");
        assertEquals(Arrays.asList("Native_Consume", 8), NativeEngine.calls.get(1).subList(0, 2));
        StoreBillingService.addOwned(game.getPackageName(), "booster_pkg");
        billing.restorePurchases("");
        assertEquals(Arrays.asList("Native_Consume", 0), NativeEngine.calls.get(2).subList(0, 2));
        // Three calls in all: the second restore reports only booster_pkg, not the already
        // consumed starter_pkg.
        assertEquals(3, NativeEngine.calls.size());
    }

    @Test
    public void nothingLaunchesOrConsumesBeforeSetupOrAfterDispose() {
        // Before setup and after dispose, launching, consuming and result handling all return
        // false and nothing reaches the engine.
        assertFalse(billing.launchPurchase("cube_1000", "", ""));
        billing.setup("");
        billing.dispose();
        assertFalse(billing.launchPurchase("cube_1000", "", ""));
        assertFalse(billing.consumePurchase("{\"purchaseToken\":\"t\"}", "", ""));
        assertFalse(billing.onActivityResult(701, Activity.RESULT_OK, new Intent()));
        assertTrue(NativeEngine.calls.isEmpty());
    }
}
