// Stand-in for OpenIAB's Purchase: a purchased SKU (state 0) carrying the developer payload of its purchase flow.
package org.onepf.oms.appstore.googleUtils;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public int getPurchaseState() {
		return 0;
	}

	public String getOrderId() {
		return "order." + developerPayload;
	}

	public String getAppstoreName() {
		return "com.google.play";
	}
}
