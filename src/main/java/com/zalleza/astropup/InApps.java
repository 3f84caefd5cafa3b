/*
 * Lists the product SKUs shared by the purchase and restore code. The non-consumable unlocks and
 * REMOVE_ADS are restored from the inventory and never consumed. The coin SKUs are consumed after
 * each purchase and again at startup, together with the test item.
 */
package com.zalleza.astropup;

interface InApps {

	
	// SKUs for our products: the premium upgrade (non-consumable)
	public static final String REMOVE_ADS = "com.zalleza.astropup.noads";
	
	//SKU of the Test Item Provided By Google
	public static final String TESTITEM = "android.test.purchased";
	
	
	// Other SKUs of Non-Consumable
	public static final String UNLOCK_VOID_LEVELS = "com.zalleza.astropup.unlockvoidlevels";
	/**
	 * RestorePurchaseItems passes each owned SKU from this group to native code as is.
	 */
	public static final String UNLOCK_TURBULENT_LEVELS = "com.zalleza.astropup.unlockturbulentlevels";
	public static final String UNLOCK_SOLAR_LEVELS= "com.zalleza.astropup.unlocksolarlevels";
	public static final String UNLOCK_TURBULENT = "com.zalleza.astropup.unlockturbulent";
	public static final String UNLOCK_SOLAR = "com.zalleza.astropup.unlocksolar";
	
	// SKUs for our products: Consumables which will give coins 
	public static final String A_BUNCH_OF_COINS = "com.zalleza.astropup.bunchofcoins";
	/**
	 * The purchase listener compares these with the purchased SKU while ignoring case.
	 */
	public static final String PILES_OF_COINS = "com.zalleza.astropup.pileofcoins";
	public static final String TONS_OF_COINS = "com.zalleza.astropup.tonsofcoins";
	public static final String GOLDEN_BARS = "com.zalleza.astropup.goldenbars";
	public static final String CHEST_OF_COINS = "com.zalleza.astropup.chestofcoins";


	
}
