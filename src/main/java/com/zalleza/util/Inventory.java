/*
 * Filled by IabHelper during a query, with a later purchase of the same SKU replacing an earlier
 * one. Looking up an SKU that is not owned gives null.
 */
package com.zalleza.util;

import java.util.HashMap;
import java.util.Map;

/** The purchases the store reports owned, by SKU. */
public class Inventory {

	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
