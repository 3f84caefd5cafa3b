/*
 * Runs the game as an activity that loads the native "game" library and keeps the screen on. It
 * connects the native side to in-app billing, Chartboost interstitials and Flurry analytics.
 * onCreate starts billing setup, and only a successful setup queries the inventory; that query
 * reports owned non-consumable SKUs to native code and consumes any leftover coin packs or test
 * item. Native code calls back in through AstropupXBridge, which gets this activity in onCreate,
 * to cache or show ads, log events and start purchases, and most of these calls are posted to the
 * UI thread. Purchase results go back to native code through AstropupXBridge.BuyItemCallback, and
 * coin packs are consumed after each purchase so they can be bought again. The lifecycle callbacks
 * forward to Chartboost and Flurry, and onDestroy releases the billing helper.
 */
package com.zalleza.astropup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.zalleza.util.IabHelper;
import com.zalleza.util.IabResult;
import com.zalleza.util.Inventory;
import com.zalleza.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Astropup extends Cocos2dxActivity{

	static {
	    // The static block runs once, when the class is first initialized, so the native methods
	    // declared in AstropupXBridge are available before any billing callback calls them.
	    System.loadLibrary("game");
	}

	
	private String appId = "YOUR_CHARTBOOST_APP_ID";

	private String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE"; 	
	
	/**
	 * Null until onCreate builds it and again after onDestroy disposes it; BuyItemFromPlayStore
	 * checks it for this reason.
	 */
	private IabHelper mHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState){
	
		super.onCreate(savedInstanceState);
		
		// The display stays awake for as long as this activity's window is showing.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//Initializing InAPp
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		// trim strips surrounding whitespace from the key before the helper receives it.
		mHelper = new IabHelper(this, base64EncodedPublicKey.trim());
		// Setup finishes asynchronously, so the inventory query starts from this callback and only
		// runs once billing reports success; a failed setup is logged and nothing is restored.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		   public void onIabSetupFinished(IabResult result) {
		      if (!result.isSuccess()) {
		         Log.v("inApt", "Problem setting up In-app Billing: " + result);
		      } else {
		         //Querying Inventory
		         Log.v("inApt","In-app Billing:  " + result);
		         mHelper.queryInventoryAsync(mGotInventoryListener);
		      }
		   }
		});

		
		//Initiliazing ChartBoost
        Chartboost.startWithAppId(this, appId, appSignature);
        Chartboost.onCreate(this);
		
        // The bridge's static methods all go through the activity stored here, so this must run
        // before native code calls any of them.
        AstropupXBridge.InitAstropupXBridge(this, getApplicationContext());
		
	}

	 @Override
	 public void onDestroy() {
	     super.onDestroy();
        Chartboost.onDestroy(this);
	        
	   	 //In-App Biller
	     if (mHelper != null) {
	    	 mHelper.dispose();
	     }
	     
	     // Clearing the field after dispose makes a later BuyItemFromPlayStore skip the purchase
	     // instead of using a released helper.
	     mHelper = null;

	 }
	 
	 public void ShowChartboostAd(){
	
		 // The call is posted to the UI thread, so Chartboost runs there whichever thread invoked
		 // this method.
		 runOnUiThread(new Runnable() {
		        public void run() {
		        	// Uses the same "GameOver" location that CacheInterstitialAd caches, so a
		        	// prepared ad can be shown.
		        	Chartboost.showInterstitial("GameOver");
		        }
		    });		
	}
	 
	 public void CacheInterstitialAd(){
		  
		 runOnUiThread(new Runnable() {
		        public void run() {
		        	Chartboost.cacheInterstitial("GameOver");
		        }
		    });		
	}
	 
	 
	 //Chartboost Backpress handler
	public void onBackPressed() {
	        // If an interstitial is on screen, close it. Otherwise continue as normal.
	        if (Chartboost.onBackPressed())
	            return;
	        else
	            super.onBackPressed();
	    }
	 
	 
	 //Flurry Method
	 public void LogFlurryEvent(String event){
		 // Posted to the UI thread; event is captured by the anonymous Runnable.
		 runOnUiThread(new Runnable() {
		        public void run() {
		        	FlurryAgent.logEvent(event);
		        }
		    });
	 }
	 
	 public void LogCustomEvent(String event, final String key, final String value){
	 		
	 		
			runOnUiThread(new Runnable() {
		        public void run() {
		        	// A fresh one-entry map is built for each call, so each event carries exactly
		        	// one key/value parameter.
		        	Map<String, String> customeventmap = new HashMap<String, String>();
		        	
		    		
		    		customeventmap.put(key, value);
		    		FlurryAgent.logEvent(event,customeventmap);
		        	

		        }
		    });		
	      		 
	  }
	 
	 
	
	//*********************Google InApp Purchase Implementation**************************//

	public void BuyItemFromPlayStore(final String itemid) {

		// The helper tags the purchase flow with this request code, and onActivityResult hands the
		// result back so the helper can match it.
		final int RC_REQUEST = 786;
		
		// With no helper, the purchase is dropped and BuyItemCallback is never called for it.
		if (mHelper != null) 
		   runOnUiThread(new Runnable() {
		        public void run() {
		        	mHelper.launchPurchaseFlow(Astropup.this, itemid, RC_REQUEST, mPurchaseFinishedListener);       

		        }
		    });
		
	}
	
	/**
	 * A failure reports "failed" to native code. The five coin SKUs, matched ignoring case, are
	 * reported and then consumed. Any other SKU, for example REMOVE_ADS, is reported but stays
	 * owned, so the inventory query restores it later.
	 */
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

        	
            // The purchase argument is not read on failure; returning here comes before any getSku
            // call.
            if (result.isFailure()) {
            	
            	Log.d("inApt", "Error purchasing: " + result);
            	AstropupXBridge.BuyItemCallback("failed");
                return;
            }
                
            else if (purchase.getSku().equalsIgnoreCase(InApps.A_BUNCH_OF_COINS)) {
            	
            	// Native code is told about the purchase before consumption finishes, and the
            	// consume outcome is only logged.
            	AstropupXBridge.BuyItemCallback(purchase.getSku());
            	// consume the coin pack so it can be bought again
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	
            }
            else if (purchase.getSku().equalsIgnoreCase(InApps.PILES_OF_COINS)) {
            	
            	AstropupXBridge.BuyItemCallback(purchase.getSku());
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	
            }
            else if (purchase.getSku().equalsIgnoreCase(InApps.TONS_OF_COINS)) {
            	
            	AstropupXBridge.BuyItemCallback(purchase.getSku());
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	
            }
            else if (purchase.getSku().equalsIgnoreCase(InApps.GOLDEN_BARS)) {
            	
            	AstropupXBridge.BuyItemCallback(purchase.getSku());
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	
            }
            else if (purchase.getSku().equalsIgnoreCase(InApps.CHEST_OF_COINS)) {
            	
            	AstropupXBridge.BuyItemCallback(purchase.getSku());
            	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	
            }
            
            else{
            	AstropupXBridge.BuyItemCallback(purchase.getSku());
            }
        }
    };
    
    
    // Called when consumption is complete
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Success and failure are only logged; native code gets no second notice either way.
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {
                Log.v("inApt", "Item consumed successfully");
            }
            else {
            	Log.v("inApt", "Item consume Error");
            }

         
        }
        
        
    };


	
	/**
	 * Runs once per setup. Owned upgrades are restored first, then the inventory is checked for
	 * consumables.
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
         public void onQueryInventoryFinished(IabResult result,
        	      Inventory inv) {

        	   if (result.isFailure()) {
        		  Log.v("inApt","Inventory Query Error");
        	     
        	   }
        	   else {
        		   Log.v("inApt","Inventory Query Success");
        		   // Restoring looks only at the six non-consumable SKUs, so coin packs never
        		   // reach RestoreInAppPurchases from here.
        		   RestorePurchaseItems(inv); //Restore Purchases saved in Inventory
        		   
        		   //Consume Items to make it purchaseable again
        		   Purchase testpurchase =inv.getPurchase(InApps.TESTITEM);
        		   Purchase purchase1 =inv.getPurchase(InApps.A_BUNCH_OF_COINS);
        		   Purchase purchase2 =inv.getPurchase(InApps.PILES_OF_COINS);
        		   Purchase purchase3 =inv.getPurchase(InApps.TONS_OF_COINS);
        		   Purchase purchase4 =inv.getPurchase(InApps.GOLDEN_BARS);
        		   Purchase purchase5 =inv.getPurchase(InApps.CHEST_OF_COINS);
        		  
        		   
        		   List<Purchase> mypurchases = new ArrayList<Purchase>();
        		   
        		   // getPurchase returns null for a SKU the inventory does not list as owned, so
        		   // the list holds only owned items.
        		   if (testpurchase !=null) mypurchases.add(testpurchase);
        		   if (purchase1 !=null) mypurchases.add(purchase1);
        		   if (purchase2 !=null) mypurchases.add(purchase2);
        		   if (purchase3 !=null) mypurchases.add(purchase3);
        		   if (purchase4 !=null) mypurchases.add(purchase4);
        		   if (purchase5 !=null) mypurchases.add(purchase5);
        		   
        		   // The batch consume runs only when at least one item is owned. Its per-item
        		   // results reach an empty listener, so outcomes are neither logged nor reported.
        		   if (mypurchases.size() > 0){

        			     mHelper.consumeAsync(mypurchases, new IabHelper.OnConsumeMultiFinishedListener() {
							
							@Override
							public void onConsumeMultiFinished(List<Purchase> purchases,
									List<IabResult> results) {
								
							}
						});
        			}
        		   
        		
        	   }
           }
    };
	
    //Restore Products
 	private void RestorePurchaseItems(Inventory inv) {
 		
 		// Each of the six SKUs is looked up on its own; an owned one is passed to native code, and
 		// an unowned one is skipped, so native code only hears about items that are owned.
 		Purchase UPG1,UPG2,UPG3,UPG4,UPG5,UPG6;

 		UPG1 = inv.getPurchase(InApps.UNLOCK_VOID_LEVELS);
		if(UPG1 != null){    	
    			AstropupXBridge.RestoreInAppPurchases(InApps.UNLOCK_VOID_LEVELS);
		}
		
		UPG2 = inv.getPurchase(InApps.UNLOCK_TURBULENT_LEVELS);
		if(UPG2 != null){
			AstropupXBridge.RestoreInAppPurchases(InApps.UNLOCK_TURBULENT_LEVELS);
		}
		
		UPG3 = inv.getPurchase(InApps.UNLOCK_SOLAR_LEVELS);
		if(UPG3 != null){
			AstropupXBridge.RestoreInAppPurchases(InApps.UNLOCK_SOLAR_LEVELS);
		}
		
		UPG4 = inv.getPurchase(InApps.UNLOCK_TURBULENT);
		if(UPG4 != null){
			AstropupXBridge.RestoreInAppPurchases(InApps.UNLOCK_TURBULENT);
		}
		
		UPG5 = inv.getPurchase(InApps.UNLOCK_SOLAR);
		if(UPG5 != null){
			AstropupXBridge.RestoreInAppPurchases(InApps.UNLOCK_SOLAR);
		}
		
		UPG6 = inv.getPurchase(InApps.REMOVE_ADS);
		if(UPG6 != null){
			AstropupXBridge.RestoreInAppPurchases(InApps.REMOVE_ADS);
		}
		
 		
	}

 	
 	 
  /**
   * The helper sees the result first. When it claims the request, for example the purchase flow
   * started with code 786, the superclass never receives it.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     // Pass on the activity result to the helper for handling
     if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
        // not handled, so handle it ourselves (here's where you'd
        // perform any handling of activity results not related to in-app
        // billing...
        super.onActivityResult(requestCode, resultCode, data);
     }
     else {
        Log.i("IABUtil", "onActivityResult handled by IABUtil.");
     }
  }

  
 	//********************** Flurry Implementation ************************
    @Override
	protected void onStart() {
		super.onStart();
	    // Chartboost and the Flurry session start together each time the activity becomes visible.
	    Chartboost.onStart(this);
		//Flurry Analytics
	 	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	    FlurryAgent.onEndSession(this);
	    // This event is logged after the Flurry session has been ended in the line above.
	    FlurryAgent.logEvent("GameClosed");
		
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Chartboost receives the same resume and pause steps as the activity.
        Chartboost.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Chartboost.onPause(this);
    }
	

}
