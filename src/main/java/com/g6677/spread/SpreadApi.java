/*
 * Fetches promotion data and turns it into a normal alert, an update alert and a download-reward
 * offer for the hosting activity. startSpread replaces the singleton and sends getSpread.
 * NetService answers on the main thread through the delegate methods, which parse the JSON.
 * didFinishSpreadRequest then hands the offer on and shows any alerts already asked for; alerts
 * asked for later show at once. sendRewardDownloadSuccessRequest reports an installed offered app,
 * and its answer unlocks the item.
 */
package com.g6677.spread;

import android.app.Activity;

import com.g6677.spread.constance.Constance;
import com.g6677.spread.data.GSpreadRewardDownloadDO;
import com.g6677.spread.data.NormalAlertDO;
import com.g6677.spread.observer.NormalAlertObserver;
import com.g6677.spread.observer.UpdateAlertObserver;
import com.g6677.spread.service.NetService;
import com.g6677.spread.service.NetServiceDelegate;
import com.g6677.spread.util.SpreadUtil;

import org.json.JSONObject;

import java.util.HashMap;

public class SpreadApi implements NetServiceDelegate {
	/**
	 * Replaced by every startSpread, so no state carries over between activities; before the first
	 * call it has a null activity and received is false.
	 */
	private static SpreadApi instance = new SpreadApi();
	private Activity activity;
	private NetService spreadService, rewardService;
	private boolean received, normalAlertWanted, updateAlertWanted;
	private NormalAlertDO normalAlertDO, updateAlertDO;
	private GSpreadRewardDownloadDO rewardDownloadDO;

	public static SpreadApi getInstance() {
		return instance;
	}

	public static void startSpread(Activity activity) {
		instance = new SpreadApi();
		instance.activity = activity;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "getSpread");
		instance.spreadService = instance.request(params);
	}

	public static void showNormalAlert() {
		instance.normalAlertWanted = true;
		if (instance.received) {
			new NormalAlertObserver().show(instance.activity);
		}
	}

	public static void showUpdateAlert() {
		instance.updateAlertWanted = true;
		if (instance.received) {
			new UpdateAlertObserver().show(instance.activity);
		}
	}

	// The normal alert, unless this app's was shown already
	public NormalAlertDO getNormalAlertDO() {
		// Alert type "1" marks the normal alert; for example appId com.x is hidden once key
		// com.x_1 is true in the spread preferences.
		if (normalAlertDO == null || SpreadUtil.isDisplayedWithAppIDAndAlertType(normalAlertDO.getAppID(), "1", activity)) {
			return null;
		}
		return normalAlertDO;
	}

	public NormalAlertDO getUpdateAlertDO() {
		return updateAlertDO;
	}

	// Reports the download of the offered app once it is installed
	public void sendRewardDownloadSuccessRequest() {
		// Sends nothing until an offer was received and its package is installed, and nothing
		// again once a reward answer has cleared the offer.
		if (rewardDownloadDO != null && SpreadUtil.checkApkExist(activity, rewardDownloadDO.getNormalDO().getAppID())) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("action", "rewardDownloadSuccess");
			params.put("rewardAppId", rewardDownloadDO.getNormalDO().getAppID());
			rewardService = request(params);
		}
	}

	private NetService request(HashMap<String, String> params) {
		NetService netService = new NetService();
		netService.setDelegate(this);
		netService.sendHttpRequest(NetService.appendUrlWithParams(NetService.getCommonRequestStringComponent(activity), params), Constance.HTTP_REQUEST_TIME_OUT_INTERVAL);
		return netService;
	}

	@Override
	public void didReceiveResponse(String responseContent, NetService netService) {
		try {
			JSONObject json = new JSONObject(responseContent);
			// Each request owns its NetService, so identity picks out the reward answer; the offer
			// is cleared before the callback so it is not reported twice, while unparsable JSON
			// throws earlier and keeps it for a retry.
			if (netService == rewardService) {
				rewardDownloadDO = null;
				((SpreadRewardUnlockInterface) activity).rewardUnlockSuccess(json.optString("itemId"), json.optString("itemName"));
				return;
			}
			JSONObject normal = json.optJSONObject("normal"), update = json.optJSONObject("update"), reward = json.optJSONObject("reward");
			normalAlertDO = normal == null ? null : new NormalAlertDO(normal);
			int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			// Offered only for a greater version: with versionCode 1, version 2 gives an update
			// offer, while version 1 or a missing version (read as 0) gives null.
			updateAlertDO = update == null || update.optInt("version") <= versionCode ? null : new NormalAlertDO(update);
			rewardDownloadDO = reward == null ? null : new GSpreadRewardDownloadDO(reward);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after a parse failure too, so a broken spread reply still sets received and reaches
		// the activity, with only the fields set before the failure.
		didFinishSpreadRequest(netService);
	}

	@Override
	public void didFailToReceiveResponse(String errorMessage, NetService netService) {
		didFinishSpreadRequest(netService);
	}

	// The promotion data is in, or will not come: hand on the offer and show the alerts asked for
	private void didFinishSpreadRequest(NetService netService) {
		if (netService == spreadService) {
			received = true;
			((SpreadRewardUnlockInterface) activity).didReceiveRewardResponse(rewardDownloadDO);
			if (updateAlertWanted) {
				new UpdateAlertObserver().show(activity);
			}
			if (normalAlertWanted) {
				new NormalAlertObserver().show(activity);
			}
		}
	}

	@Override
	public void didCancelUrlConnection(NetService netService) {
	}
}
