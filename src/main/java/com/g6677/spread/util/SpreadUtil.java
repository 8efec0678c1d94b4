/*
 * Android helpers for the spread code: the device's ANDROID_ID, install checks, opening a URI, one
 * shared progress dialog, and a "shown" flag per app and alert type kept in the private "spread"
 * preferences.
 */
package com.g6677.spread.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class SpreadUtil {
	/**
	 * Only the latest dialog is held; dismissing clears it, so a second dismiss does nothing.
	 */
	private static ProgressDialog progressDialog;

	public static String getDeviceID(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean checkApkExist(Context ctx, String packageName) {
		try {
			// Any installed package counts; NameNotFoundException means it is absent, so the
			// result is false.
			ctx.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(String localUrl, Context ctx) {
		// Opens whatever handles the URI through ACTION_VIEW; startActivity throws
		// ActivityNotFoundException when nothing does.
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(localUrl)));
	}

	public static void showLoadingIndicatorInView(Context ctx, String title, String message) {
		progressDialog = ProgressDialog.show(ctx, title, message);
	}

	public static void dismissLoadingIndicatorFromView(Context ctx) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void saveDisplayInfoWithAppIDAndAlertType(String appId, String alertType, Context ctx) {
		// The key is appId, "_" and the alert type, so com.x and "1" give com.x_1; commit writes
		// before returning.
		ctx.getSharedPreferences("spread", Context.MODE_PRIVATE).edit().putBoolean(appId + "_" + alertType, true).commit();
	}

	public static boolean isDisplayedWithAppIDAndAlertType(String appId, String alertType, Context ctx) {
		return ctx.getSharedPreferences("spread", Context.MODE_PRIVATE).getBoolean(appId + "_" + alertType, false);
	}
}
