// Stand-in for OpenIAB's Inventory: the details of the SKUs on sale; it never holds an unconsumed purchase.
package org.onepf.oms.appstore.googleUtils;

import java.util.Map;

public class Inventory {
	private final Map<String, SkuDetails> skuDetails;

	public Inventory(Map<String, SkuDetails> skuDetails) {
		this.skuDetails = skuDetails;
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return null;
	}
}
