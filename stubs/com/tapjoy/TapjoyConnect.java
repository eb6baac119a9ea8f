// Stand-in for the Tapjoy SDK's TapjoyConnect (ad network action reports): reports go nowhere.
package com.tapjoy;

public class TapjoyConnect {
	private static final TapjoyConnect INSTANCE = new TapjoyConnect();

	public static TapjoyConnect getTapjoyConnectInstance() {
		return INSTANCE;
	}

	public void actionComplete(String actionId) {
	}
}
