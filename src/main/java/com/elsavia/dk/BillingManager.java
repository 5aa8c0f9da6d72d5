/*
 * Wraps an IabHelper to run in-app billing for the activity. setup starts the helper
 * asynchronously, and once it reports success it loads SKU details into a map and consumes every
 * owned purchase it finds. A purchase starts with launchPurchase; its result comes back through
 * onActivityResult into purchaseFinishedListener, which passes the purchase JSON and signature to
 * the activity's native callbacks. consumePurchase and launchPurchase do nothing until
 * setupSucceeded is true and the helper is non-null. dispose clears the helper, and the setup and
 * purchase callbacks check for that before going on.
 */
package com.elsavia.dk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BillingManager {
    
	/**
	 * Compile-time switch for both log and the helper's own debug logging; while it is false, log
	 * writes nothing.
	 */
	public static final boolean DEBUG = false;
    public static int purchaseCount = 0;
    // The helper object
    private IabHelper iabHelper = null;
    /**
     * Set only by the setup callback. consumePurchase and launchPurchase return false until it is
     * true.
     */
    private boolean setupSucceeded = false;
    
    /**
     * Maps each productId to the JSON object that getSkuDetails returned for it. querySkuDetails
     * adds or overwrites entries and never removes them; getPrice reads them.
     */
    Map<String, JSONObject> skuDetails = new HashMap<String, JSONObject>();
    public boolean inventoryLoaded = false;
    
    /**
     * Must be assigned before setup. The helper's context, package-name lookups, UI-thread posts
     * and native callbacks all go through it.
     */
    public DKActivity activity;
    
    public static void log( String msg )
    {
    	if(DEBUG)
    	{
    		Log.d("FOH", msg);
    	}
    }

	/**
	 * Passed to launchPurchaseFlow; the same code comes back through onActivityResult to the
	 * helper.
	 */
	private static final int REQUEST_CODE_PURCHASE = 701;

    /**
     * A second call reuses the existing helper and starts setup on it again, so the key is used
     * only when the helper is first created.
     */
    public void setup( String base64Key )
    {
        // Create the helper, passing it our context and the public key to verify signatures with
    	if( iabHelper == null )
    		iabHelper = new IabHelper( activity, base64Key );

        // enable debug logging (for a production application, you should set this to false).
        iabHelper.enableDebugLogging( DEBUG, "FOH" );

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        iabHelper.startSetup( new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished( IabResult result ) 
            {                
            	log( "onIabSetupFinished" );
                
            	// Stored before the disposed check, so even a late result still updates the flag.
            	setupSucceeded = result.isSuccess();
                if( setupSucceeded )
                {
                    // Have we been disposed of in the meantime? If so, quit.
                    if( iabHelper == null )
                        return;
                    
                    log( "Iab start succeeded!" );
                    
                    // Both queries run on the UI thread. queryPurchases only posts the consume
                    // work, so each consume runs after both queries have returned.
                    activity.runOnUiThread( new Runnable() {
						public void run() {
							querySkuDetails();
		                    queryPurchases();
						}
                    	
                    });
                } else {
                	Logger.trace( "Iab start failed! " + result );
                }
            }
        });
    }
    
    /**
     * Returns false when there is no helper, and otherwise whatever the helper reports about
     * handling the result, so the caller can handle the result itself when this is false.
     */
    public boolean onActivityResult( int requestCode, int resultCode, Intent data ) 
    {
        // Pass on the activity result to the helper for handling
        return (iabHelper != null) && iabHelper.handleActivityResult( requestCode, resultCode, data );
    }
    
    /**
     * The return value says only whether the consume was scheduled. It is true once setup has
     * succeeded, and the actual consume runs later on the UI thread.
     */
    public boolean consumePurchase( final String purchaseData, final String signature, final String developerPayload )
    {
        if( iabHelper != null && setupSucceeded )
        {
        	activity.runOnUiThread( new Runnable() {
				public void run() {
					try
			        {
			            // A parse error, a missing purchaseToken or a remote failure jumps to the
			            // catch below, and then Native_Consume is not called at all.
			            JSONObject purchaseJson = new JSONObject( purchaseData );
			            String purchaseToken = purchaseJson.getString("purchaseToken");
			            log( "tokens " + purchaseToken );
			            // Calls the billing service directly, with API version 3 and the token
			            // taken from the purchase JSON. The response code is forwarded to the
			            // activity whether or not it is OK.
			            int response = iabHelper.mService.consumePurchase( 3, activity.getPackageName(), purchaseToken );
			            if( response != IabHelper.BILLING_RESPONSE_RESULT_OK )
			            {
			                Logger.trace( "Error consuming " + purchaseToken + ". " + IabHelper.getResponseDesc( response ) );
			            }
			            else
			            {
			            	log( "Success consuming " + response );
			            }
			            
			            activity.Native_Consume( response, purchaseData, signature );
			        }
			        catch( Exception e )
			        {
			            e.printStackTrace();
			        }
				}
        	});
        	
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Returns true as soon as the flow is posted to the UI thread, not when the purchase
     * completes. The outcome arrives later, through onActivityResult and then
     * purchaseFinishedListener.
     */
    public boolean launchPurchase( final String sku, final String payload, final String extraData )
    {
        if( iabHelper != null && setupSucceeded)
        {
            activity.runOnUiThread( new Runnable() {
                    public void run() {
                        try
                        {
                            iabHelper.launchPurchaseFlow( activity, sku,
                                                          REQUEST_CODE_PURCHASE, purchaseFinishedListener, payload );
                        }
                        catch( Exception e )
                        {
                            Logger.trace( "launchPurchaseFlow - Exception caught - " + e.getMessage() );
                            e.printStackTrace();
                        }
                    }
                });
            
            return true;
        } 
        else 
        {
            return false;
        }
    }
    
    /**
     * Returns an empty string when the SKU was never loaded or its JSON has no price field; in the
     * second case the exception is caught here.
     */
    public String getPrice( String sku )
    {
        String price = "";
        
        try
        {
            if( skuDetails.containsKey( sku ) )
            {
                JSONObject productObject = skuDetails.get( sku );
                price = productObject.getString( "price" );
            }
        }
        catch( Exception e )
        {
            Logger.trace( "GetPrice - Exception caught - " + e.getMessage() );
            e.printStackTrace();
        }
        
        return price;
    }
    
    /**
     * Each path calls exactly one activity callback. Native_IabCheck receives the result code, raw
     * JSON and signature whenever a Purchase object is present; in every other case
     * Native_PurchaseFail is called.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished( IabResult result, Purchase purchase )
        {
            log( "Purchase finished: " + result + ", purchase: " + purchase);
            
            // if we were disposed of in the meantime, quit.
            if( iabHelper == null )
            {
                activity.Native_PurchaseFail();
                return;
            }
            else if( result.isFailure() )
            {
                // A failed result can still carry a Purchase. In that case it goes to
                // Native_IabCheck together with the non-OK code.
                if( result.getResponse() != IabHelper.BILLING_RESPONSE_RESULT_OK )
                    Logger.trace( "Error purchasing: " + result );
                
                if( purchase != null )
                {
                    activity.Native_IabCheck( result.getResponse(), purchase.getOriginalJson(), purchase.getSignature() );
                }
                else
                {
                    activity.Native_PurchaseFail();
                }
                
                return;
            }

            if( purchase != null )
            {
                activity.Native_IabCheck( result.getResponse(), purchase.getOriginalJson(), purchase.getSignature() );
            }
            else
            {
                activity.Native_PurchaseFail();
            }
            
            log( "Purchase successful." );
        }
    };

    /**
     * Asks the billing service for the fixed product list below and caches each returned details
     * object under its productId.
     */
    public void querySkuDetails()
    {
        try
        {
            ArrayList<String> skuList = new ArrayList<String> ();
            skuList.add( "cube_1000" );
            skuList.add( "cube_5000" );
            skuList.add( "cube_10000" );
            skuList.add( "cube_30000" );
            skuList.add( "cube_60000" );
            skuList.add( "cube_110000" );
            skuList.add( "cube_25_30day" );
            skuList.add( "auto_pkg" );
            skuList.add( "starter_pkg" );
            skuList.add( "booster_pkg" );
            
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList( "ITEM_ID_LIST", skuList );
            // Synchronous remote call. This local Bundle shadows the field of the same name, which
            // is why the loop writes through this.skuDetails.
            Bundle skuDetails = iabHelper.mService.getSkuDetails( 3, activity.getPackageName(), "inapp", querySkus );

            int response = skuDetails.getInt( "RESPONSE_CODE" );
            Log.d( "FOH", "QuerySku resp:" + response );
            // Other codes leave earlier details in place.
            if( response == IabHelper.BILLING_RESPONSE_RESULT_OK )
            {
                ArrayList<String> skuDetailsJsonList = skuDetails.getStringArrayList( "DETAILS_LIST" );
                Log.d( "FOH", "QuerySku num:" + skuDetailsJsonList.size() );
                
                for( String details : skuDetailsJsonList )
                {
                    JSONObject productObject = new JSONObject( details );
                    String productId = productObject.getString( "productId" );

                    this.skuDetails.put( productId, productObject );
                }
            }
            
            // Also reached after a non-OK response code, so the flag means the query ran, not that
            // any prices are cached.
            inventoryLoaded = true;
            
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Lists the owned in-app items and schedules a consume for each one; the null continuation
     * token asks for the first page of results.
     */
    public void queryPurchases()
    {
        try
        {
           //check if not consumed
           Bundle ownedItems = iabHelper.mService.getPurchases( 3, activity.getPackageName(), "inapp", null );
           int response = ownedItems.getInt( "RESPONSE_CODE" );
           log( "CheckPurchaseItems resp:" + response );

           if( response == IabHelper.BILLING_RESPONSE_RESULT_OK )
           {
               ArrayList<String> purchaseDataList = ownedItems.getStringArrayList( "INAPP_PURCHASE_DATA_LIST" );
               ArrayList<String> signatureDataList = ownedItems.getStringArrayList( "INAPP_DATA_SIGNATURE_LIST" );
               
               // The two lists are read in parallel: index i of the signature list belongs to
               // index i of the purchase data list.
               for( int i=0; i<purchaseDataList.size(); i++ )
               {
                   String purchaseData = purchaseDataList.get( i );
                   String signatureData = signatureDataList.get( i );
                   // Each call posts its own UI-thread task and returns at once; it does nothing
                   // if setup has not succeeded.
                   consumePurchase( purchaseData, signatureData, "" );
               }
           }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * With no helper this runs setup, whose success path already queries purchases. Otherwise it
     * only re-queries purchases, and the key goes unused.
     */
    public void restorePurchases( String base64Key )
    {
        if( iabHelper == null )
        {
        	setup( base64Key );
        } else {
       	
        	activity.runOnUiThread( new Runnable(){
        		public void run() {
            		queryPurchases();
        		}
           	});

        }
    }

    // Disposes of the billing helper.
    public void dispose()
    {
        if (iabHelper != null)
        {
            iabHelper.dispose();
            // Cleared so that later callbacks stop early, consume and launch requests return
            // false, and onActivityResult returns false.
            iabHelper = null;
        }
    }
}
