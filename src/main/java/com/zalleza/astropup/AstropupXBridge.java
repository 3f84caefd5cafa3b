/*
 * Gives native code static entry points into the running activity. InitAstropupXBridge stores the
 * activity and context, and later calls for ads, purchases, analytics and links are forwarded to
 * activity methods. The two native methods return purchase and restore results to the game
 * library.
 */
package com.zalleza.astropup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AstropupXBridge{

	public static Astropup m_Activity = null;
	public static Context mContext = null;
	
	public static void InitAstropupXBridge(Astropup mactivity, Context context){
		
			// These static fields keep the references until the next InitAstropupXBridge call
			// replaces them.
			m_Activity = mactivity;
			mContext = context;
	
	}
	
	//ChartBoost
	public static void CacheInterstitial(String adtype){
		
		m_Activity.CacheInterstitialAd();
	}
	
	public static void ShowAd(String adtype){
	
		m_Activity.ShowChartboostAd();
	}
	
	
	//InApp Purchases
	public static void BuyItem(String itemid){
		
		Map<String, String> myevt = new HashMap<String, String>();
		myevt.put("ItemID", itemid);
		
		// The outcome arrives later and asynchronously through BuyItemCallback, not as a return
		// value.
		m_Activity.BuyItemFromPlayStore(itemid);
	}
	
	/**
	 * Receives the purchased SKU, or "failed" when the purchase did not succeed.
	 */
	public static native void BuyItemCallback(String itemId);

	/**
	 * Called once for each owned non-consumable SKU after each successful inventory query.
	 */
	public static native void RestoreInAppPurchases(String itemId);
	
	//Flurry Analytics
	public static void LogEvent(String event, String key, String value){
		
		// An empty key selects a plain event; for example, LogEvent("Start", "", "") logs only
		// "Start" and ignores value.
		if (key.equalsIgnoreCase("")){
			
			m_Activity.LogFlurryEvent(event);
		    Log.v("FlurryEvent","Event Logged Game Started");
		
		}
		else
		{
			m_Activity.LogCustomEvent(event, key, value);
		}
	}
	
	
	//Open URL
	
	public static void OpenURL(String url){
		
		// The URL is parsed and opened with ACTION_VIEW from the UI thread.
		m_Activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	Intent i = new Intent(Intent.ACTION_VIEW, 
	                    Uri.parse(url));
	            m_Activity.startActivity(i);

	        }
	    });		
	}
	
	
}
