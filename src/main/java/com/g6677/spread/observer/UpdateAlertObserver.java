/*
 * Shows the update alert held by SpreadApi's current instance as a dialog that only a button can
 * close. The button labelled "ok" sits in the negative slot and opens the appAddress URL; the one
 * labelled "cancel" closes the dialog.
 */
package com.g6677.spread.observer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.g6677.spread.SpreadApi;
import com.g6677.spread.data.NormalAlertDO;
import com.g6677.spread.util.LanguageUtil;
import com.g6677.spread.util.SpreadUtil;

public class UpdateAlertObserver extends MyAlertObserver {
	@Override
	public void show(final Context ctx) {
		final NormalAlertDO alertDO = SpreadApi.getInstance().getUpdateAlertDO();
		// Nothing is shown when SpreadApi holds no newer-version offer, so show may be called
		// whether or not an update was offered.
		if(alertDO!=null) {
			new AlertDialog.Builder(ctx)
				.setTitle(alertDO.getAppName())
				.setMessage(alertDO.getAppDesc())
				.setCancelable(false)
				.setNegativeButton(LanguageUtil.getStringByKey("ok"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SpreadUtil.openApp(alertDO.getAppAddress(), ctx);
					}
				})
				.setPositiveButton(LanguageUtil.getStringByKey("cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.show();
		}
	}
}
