/*
 * Drives the Astropup activity and the static AstropupXBridge calls under Robolectric, then checks
 * what they did through the log lines the stub SDKs write under fixed tags. Billing runs against
 * the unpaid stub unless start() binds PaidStore. buy() completes a purchase flow by hand: it
 * feeds back a result with the request code Robolectric recorded, then idles the main looper so
 * posted work runs.
 */
package com.zalleza.astropup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AstropupTest {

	/** A paid store: owns what it is given, sells anything, records each consume. */
	static class PaidStore extends IInAppBillingService.Stub {
		/**
		 * owned holds the SKUs that getPurchases reports; consumed records each token
		 * consumePurchase gets, in call order.
		 */
		final List<String> owned = new ArrayList<String>();
		final List<String> consumed = new ArrayList<String>();

		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			// super supplies code 0 and an empty list, and one JSON entry is appended per owned
			// SKU, so owned [X] gives one entry whose token is token-X.
			Bundle bundle = super.getPurchases(apiVersion, packageName, type, token);
			for (String sku : owned) bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchaseData(sku));
			return bundle;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			// No RESPONSE_CODE is put, so Bundle.getInt reads 0 and the helper goes on to start
			// the buy intent.
			Bundle bundle = new Bundle();
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		public int consumePurchase(int apiVersion, String packageName, String token) {
			consumed.add(token);
			return 0;
		}
	}

	/**
	 * JUnit builds a new test instance per method, so every test starts with empty lists.
	 */
	final PaidStore store = new PaidStore();

	static String purchaseData(String sku) {
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
	}

	static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	Astropup start(PaidStore paid) {
		if (paid != null)
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), paid);
		return Robolectric.buildActivity(Astropup.class).setup().get();
	}

	static void buy(Astropup activity, String sku, int resultCode) {
		AstropupXBridge.BuyItem(sku);
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData(sku));
		activity.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, data);
		// Idling runs anything posted to the main looper, such as a consume.
		shadowOf(activity.getMainLooper()).idle();
	}

	@Test
	public void startSetsUpAndRunsTheLifecycle() {
		ActivityController<Astropup> controller = Robolectric.buildActivity(Astropup.class).setup();
		Astropup activity = controller.get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(activity, AstropupXBridge.m_Activity);
		controller.pause().stop().destroy();
		assertEquals(asList("startWithAppId YOUR_CHARTBOOST_APP_ID", "onCreate", "onStart", "onResume", "onPause", "onDestroy"), log("Chartboost"));
		assertEquals(asList("onStartSession YOUR_FLURRY_API_KEY", "onEndSession", "logEvent GameClosed"), log("FlurryAgent"));
		assertEquals(asList("In-app Billing:  IabResult: Setup successful. (response: 0)", "Inventory Query Success"), log("inApt"));
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void startRestoresOwnedItemsAndConsumesCoins() {
		store.owned.addAll(asList(InApps.UNLOCK_SOLAR, InApps.TONS_OF_COINS));
		start(store);
		// Both SKUs are owned, but only the unlock is expected to be restored; the coins are
		// expected to be consumed instead.
		assertEquals(asList(InApps.UNLOCK_SOLAR), log("RestoreInAppPurchases"));
		assertEquals(asList("token-" + InApps.TONS_OF_COINS), store.consumed);
	}

	@Test
	public void buyFailsWhenTheStoreRefusesOrIsUnbound() {
		start(null);
		// The unpaid stub refuses this buy with 4, so it is expected to fail.
		AstropupXBridge.BuyItem(InApps.REMOVE_ADS);
		// From here on bindService returns false, so the second activity's billing setup is
		// expected to fail, as the fourth inApt line checks.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		start(null);
		AstropupXBridge.BuyItem(InApps.REMOVE_ADS);
		assertEquals(asList("failed", "failed"), log("BuyItemCallback"));
		assertTrue(log("inApt").get(3).startsWith("Problem setting up In-app Billing"));
	}

	@Test
	public void paidBuyCallsBackAndConsumesOnlyCoins() {
		Astropup activity = start(store);
		buy(activity, InApps.GOLDEN_BARS, Activity.RESULT_OK);
		buy(activity, InApps.UNLOCK_VOID_LEVELS, Activity.RESULT_OK);
		assertEquals(asList(InApps.GOLDEN_BARS, InApps.UNLOCK_VOID_LEVELS), log("BuyItemCallback"));
		// Only the gold bars are expected to be consumed; the level unlock keeps its purchase.
		assertEquals(asList("token-" + InApps.GOLDEN_BARS), store.consumed);
	}

	@Test
	public void cancelledBuyFailsAndOtherResultsAreLeftToTheActivity() {
		Astropup activity = start(store);
		// With no flow pending, the helper returns false whatever the code, so this result stays
		// with the activity and nothing goes to IABUtil.
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertTrue(log("IABUtil").isEmpty());
		// RESULT_CANCELED overrides the RESPONSE_CODE 0 in the data and becomes -1005, reported as
		// failed.
		buy(activity, InApps.CHEST_OF_COINS, Activity.RESULT_CANCELED);
		assertEquals(asList("failed"), log("BuyItemCallback"));
	}

	@Test
	public void backClosesAShownAdElseFinishes() {
		Astropup activity = start(null);
		// Nothing is cached yet, so this only logs none cached. After caching, the next show puts
		// the ad on screen for the first back press to close.
		AstropupXBridge.ShowAd("interstitial");
		AstropupXBridge.CacheInterstitial("interstitial");
		AstropupXBridge.ShowAd("interstitial");
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(asList("showInterstitial GameOver: none cached", "cacheInterstitial GameOver", "showInterstitial GameOver", "closed GameOver"),
				log("Chartboost").subList(4, 8));
	}

	@Test
	public void eventIsLoggedPlainWithoutKeyElseWithItsValue() {
		start(null);
		AstropupXBridge.LogEvent("GameStarted", "", "");
		// An empty key logs the event plainly, while a key and value go in as a one-entry map;
		// subList skips onStartSession.
		AstropupXBridge.LogEvent("LevelCleared", "level", "3");
		assertEquals(asList("logEvent GameStarted", "logEvent LevelCleared {level=3}"), log("FlurryAgent").subList(1, 3));
	}

	@Test
	public void openUrlStartsAView() {
		Astropup activity = start(null);
		AstropupXBridge.OpenURL("https://example.com/astropup");
		// Robolectric records started activities instead of launching them; this reads the first
		// one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/astropup"), intent.getData());
	}
}
