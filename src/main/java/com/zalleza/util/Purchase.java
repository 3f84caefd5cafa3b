/*
 * Parses the purchase JSON once, in the constructor. A missing productId or purchaseToken throws
 * JSONException, which IabHelper reports as -1002. The token is readable only in this package,
 * where consumeAsync sends it.
 */
package com.zalleza.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, read from the purchase data (JSON) that the billing service hands over. */
public class Purchase {

	private final String mSku;
	private final String mToken;

	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	String getToken() {
		return mToken;
	}
}
