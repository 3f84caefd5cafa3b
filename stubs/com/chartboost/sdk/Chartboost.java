/*
 * Everything happens at once and in memory: a cached location counts as loaded immediately, where
 * the real SDK fetches ads over the network in the background.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK: no network. It keeps which locations are cached, shows a
 * cached interstitial, and closes the one on screen on back. Each call is written to the log.
 */
public class Chartboost {

	private static final String TAG = "Chartboost";
	private static final Set<String> cached = new HashSet<String>();
	private static String onScreen = null;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "startWithAppId " + appId);
	}

	public static void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }

	public static void onStart(Activity activity) { Log.i(TAG, "onStart"); }

	public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }

	public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }

	public static void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

	public static void cacheInterstitial(String location) {
		cached.add(location);
		Log.i(TAG, "cacheInterstitial " + location);
	}

	public static void showInterstitial(String location) {
		if (cached.remove(location)) {
			onScreen = location;
			Log.i(TAG, "showInterstitial " + location);
		} else {
			Log.i(TAG, "showInterstitial " + location + ": none cached");
		}
	}

	public static boolean onBackPressed() {
		if (onScreen == null)
			return false;
		Log.i(TAG, "closed " + onScreen);
		onScreen = null;
		return true;
	}
}
