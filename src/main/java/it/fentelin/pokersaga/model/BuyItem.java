/*
 * Describes one shop bundle: a quantity of one currency traded for a quantity of another, tied to
 * a store SKU.
 */
package it.fentelin.pokersaga.model;

import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class BuyItem {

	public enum BuyType {
		BUY_LIFES("life"), BUY_FISHES("fishes"), BUY_GOLD("golds"), BUY_MONEY("money");
		
		public String title;
		private BuyType(String title) {
			this.title = title;
		}
	}
	
	public String sku;
	public BuyType forItem;
	public int forQty;
	public BuyType buyItem;
	public int buyQty;
	public Boolean removeAds = false;
	
	/**
	 * Marked transient, so Java and default Gson serialization leave it out.
	 */
	public transient String price;
	public transient SkuDetails skuDetails;
}
