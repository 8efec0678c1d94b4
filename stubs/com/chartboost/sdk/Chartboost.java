// Stand-in for the Chartboost SDK: keeps the session state; never shows an interstitial.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
	private static final Chartboost instance = new Chartboost();
	public boolean sessionStarted, interstitialCached;
	public Activity startedActivity;

	public static Chartboost sharedChartboost() {
		return instance;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
	}

	public void startSession() {
		sessionStarted = true;
	}

	public void cacheInterstitial() {
		interstitialCached = true;
	}

	public void onStart(Activity activity) {
		startedActivity = activity;
	}

	public void onStop(Activity activity) {
		startedActivity = null;
	}

	/**
	 * Always false here; Chartboost's returns true when the back key closed an open ad.
	 */
	public boolean onBackPressed() {
		return false;
	}
}
