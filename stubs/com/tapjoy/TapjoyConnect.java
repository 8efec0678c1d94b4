// Stand-in for the Tapjoy offer wall SDK: holds a point balance that starts at 0; only a test's call adds points.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect instance;
	public int points;
	public String userID;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Answers at once, unlike the SDK, which asks its server first.
	 */
	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints("coins", points);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > points) {
			notifier.getSpendPointsResponseFailed("not enough points");
		} else {
			points -= amount;
			notifier.getSpendPointsResponse("coins", points);
		}
	}
}
