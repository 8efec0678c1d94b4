/*
 * Promoted-app fields read by key from one JSON object; optString turns a missing key into an
 * empty string, so a getter gives "" for an absent field.
 */
package com.g6677.spread.data;

import org.json.JSONObject;

public class NormalAlertDO {
	private String appId, appName, appDesc, appAddress, appLocalUrl;

	public NormalAlertDO(JSONObject json) {
		appId = json.optString("appId");
		appName = json.optString("appName");
		appDesc = json.optString("appDesc");
		appAddress = json.optString("appAddress");
		appLocalUrl = json.optString("appLocalUrl");
	}

	public String getAppID() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public String getAppAddress() {
		return appAddress;
	}

	public String getAppLocalUrl() {
		return appLocalUrl;
	}
}
