/*
 * Wraps the Play billing binder behind callback methods. startSetup binds the service and must
 * connect before anything else works, because every other call goes through service(), which turns
 * a missing binder into a remote error (-1001). Queries and consumes are posted to a main-looper
 * Handler. The purchase flow is split in two: launchPurchaseFlow stores a request code and
 * listener, and handleActivityResult matches and clears them. After dispose, every call fails as
 * it did before setup.
 */
package com.zalleza.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3): setup, owned purchases, the purchase
 * flow and consumption. Results reach the listeners on the main thread.
 */
public class IabHelper {

	/**
	 * 0 and 3 follow the service's numbering. The negative codes are made here for failures on the
	 * app side (remote error, unreadable data, cancel), and since they are non-zero, IabResult
	 * counts them as failures.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	private final Context mContext;
	/**
	 * Work posted here runs later on the main thread, so the async methods return at once, but
	 * their binder calls still run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until onServiceConnected, and null again after a disconnect or dispose.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Written by launchPurchaseFlow, then read and cleared by handleActivityResult. Only one flow
	 * can be pending, so a second launch replaces the first one's code and listener.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/** No purchase signature is checked, so the key goes unused. */
	public IabHelper(Context ctx, String base64PublicKey) {
		// Bind and unbind both go through this application context, whatever context built the
		// helper.
		mContext = ctx.getApplicationContext();
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// On connect, the binder is wrapped and asked whether inapp billing is supported at API 3.
		// The reply goes to the listener as is, so 0 reads as success and any other code, such as
		// 3, as failure.
		mServiceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Billing v3 is not supported."));
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When binding fails, the connection is dropped so dispose won't unbind it, and the
		// listener gets code 3 at once, on the caller's thread.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable."));
		}
	}

	public void dispose() {
		// Calling this twice, or before startSetup, skips the unbind.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
	}

	private IInAppBillingService service() throws RemoteException {
		if (mService == null) {
			throw new RemoteException("Billing is not set up.");
		}
		return mService;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				IabResult result;
				try {
					Bundle owned = service().getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = owned.getInt("RESPONSE_CODE");
					// On a non-zero code the inventory stays empty, yet the message still says
					// refreshed, so callers must test isSuccess.
					if (response == BILLING_RESPONSE_RESULT_OK) {
						for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
							inv.addPurchase(new Purchase(data));
						}
					}
					result = new IabResult(response, "Inventory refreshed.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase data: " + e);
				}
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		try {
			// A non-zero reply, such as 4, reaches the listener at once with a null purchase, and
			// nothing is stored.
			Bundle buy = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buy.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku + "."), null);
				return;
			}
			PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | SendIntentException e) {
			// This also covers the not-set-up case. Clearing the listener keeps a later result
			// with this code from being taken as this flow's.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to buy " + sku + ": " + e), null);
		}
	}

	/** Returns false if the result is not the purchase flow's; else tells its listener and returns true. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback, so each flow reports once and a repeated result returns
		// false.
		mPurchaseListener = null;
		// A missing RESPONSE_CODE extra counts as 0; a missing intent counts as -1002.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		Purchase purchase = null;
		// A cancel wins over the intent's code: RESULT_CANCELED with RESPONSE_CODE 0 gives -1005
		// and no purchase. Any other non-zero code is passed on, with no purchase.
		if (resultCode == Activity.RESULT_CANCELED) {
			response = IABHELPER_USER_CANCELLED;
		} else if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
			} catch (JSONException | NullPointerException e) {
				response = IABHELPER_BAD_RESPONSE;
			}
		}
		listener.onIabPurchaseFinished(new IabResult(response, "Purchase finished."), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// The single consume is a one-element list, so its listener reads results.get(0).
		consumeAsync(Collections.singletonList(purchase), new OnConsumeMultiFinishedListener() {
			public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
				listener.onConsumeFinished(purchase, results.get(0));
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				// Purchases are consumed in order, and one failure doesn't stop the rest, so
				// results line up index for index with purchases. An empty list calls back with
				// two empty lists.
				for (Purchase purchase : purchases) {
					try {
						// A service refusal such as 8 is still stored under the Consumed message;
						// only the code tells success.
						int response = service().consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
						results.add(new IabResult(response, "Consumed " + purchase.getSku() + "."));
					} catch (RemoteException e) {
						results.add(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming " + purchase.getSku() + ": " + e));
					}
				}
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}
}
