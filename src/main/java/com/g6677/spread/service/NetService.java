/*
 * Builds spread-server GET URLs and sends each request on a new thread, handing the result to the
 * delegate on the main thread. Callers set the delegate, then call sendHttpRequest. A 200 reply
 * becomes didReceiveResponse and anything else didFailToReceiveResponse; each passes this
 * NetService so callers can tell requests apart.
 */
package com.g6677.spread.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.g6677.spread.util.SpreadUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NetService {
	private NetServiceDelegate delegate;

	public void setDelegate(NetServiceDelegate delegate) {
		this.delegate = delegate;
	}

	// The server address from the manifest's meta-data, with the app and device
	public static String getCommonRequestStringComponent(Context ctx) {
		try {
			String url = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("SPREAD_SERVER_URL");
			return url + "appId=" + ctx.getPackageName() + "&deviceId=" + SpreadUtil.getDeviceID(ctx);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String appendUrlWithParams(String url, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Every pair is percent-encoded and gets a leading '&', in HashMap iteration order;
			// for example the base plus "&action=getSpread".
			sb.append('&').append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
		}
		return sb.toString();
	}

	// GET on a background thread; the delegate hears of it on the main thread
	public void sendHttpRequest(final String urlString, final int timeout) {
		new Thread() {
			public void run() {
				String body = null, error;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					// The status is read first, so a non-200 reply such as 404 fails with "HTTP
					// 404"; a 200 reply with an empty body still counts as received.
					error = "HTTP " + conn.getResponseCode();
					if (conn.getResponseCode() == 200) {
						body = new String(conn.getInputStream().readAllBytes(), "UTF-8");
					}
				} catch (Exception e) {
					error = e.toString();
				}
				final String responseContent = body, errorMessage = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (responseContent != null) {
							delegate.didReceiveResponse(responseContent, NetService.this);
						} else {
							delegate.didFailToReceiveResponse(errorMessage, NetService.this);
						}
					}
				});
			}
		}.start();
	}
}
