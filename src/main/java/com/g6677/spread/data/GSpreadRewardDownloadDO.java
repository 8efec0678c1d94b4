/*
 * A reward offer: its small icon URL plus the app fields that NormalAlertDO reads from the same
 * JSON object.
 */
package com.g6677.spread.data;

import org.json.JSONObject;

public class GSpreadRewardDownloadDO {
	private String smallIconUrl;
	private NormalAlertDO normalDO;

	public GSpreadRewardDownloadDO(JSONObject json) {
		smallIconUrl = json.optString("smallIconUrl");
		normalDO = new NormalAlertDO(json);
	}

	public String getSmallIconUrl() {
		return smallIconUrl;
	}

	public NormalAlertDO getNormalDO() {
		return normalDO;
	}
}
