// Stand-in for the Flurry analytics SDK: keeps which context has a session open; sends nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static Context session;

	public static void setCatalogIntentName(String intentName) {
	}

	public static void enableAppCircle() {
	}

	public static void onStartSession(Context context, String apiKey) {
		session = context;
	}

	public static void onEndSession(Context context) {
		session = null;
	}
}
