// Stand-in for OpenIAB's SkuDetails: the price of a SKU as a number and its currency code.
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails {
	private final double priceValue;
	private final String currencyCode;

	public SkuDetails(double priceValue, String currencyCode) {
		this.priceValue = priceValue;
		this.currencyCode = currencyCode;
	}

	public double getPriceValue() {
		return priceValue;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getDescription() {
		return priceValue + " " + currencyCode;
	}
}
