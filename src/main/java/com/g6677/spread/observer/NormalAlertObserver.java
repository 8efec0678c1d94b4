/*
 * Shows a promotional alert for an app and, on confirmation, either launches the installed app or
 * reports the click and opens the app's store page. show posts to the handler, takes the alert
 * data from SpreadApi, records the display, saves the alert and context in fields, and builds the
 * dialog. The store page is opened by openUrl either from the request's response callback or from
 * a three-second timer. The startedUrlActivity flag gates openUrl and is reset whenever a dialog
 * is built.
 */
package com.g6677.spread.observer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.g6677.spread.SpreadApi;
import com.g6677.spread.constance.Constance;
import com.g6677.spread.data.NormalAlertDO;
import com.g6677.spread.service.NetService;
import com.g6677.spread.service.NetServiceDelegate;
import com.g6677.spread.util.LanguageUtil;
import com.g6677.spread.util.SpreadUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NormalAlertObserver extends MyAlertObserver implements NetServiceDelegate {
	private Handler mHandler;
	private NormalAlertDO currentAlertDO;
	private Context currentContext;
	private Timer timer;
	/**
	 * Set by the posted store-opening task; while true, openUrl posts nothing.
	 */
	private boolean startedUrlActivity;

	public NormalAlertObserver(){
		mHandler = new Handler();
	}
	
	private AlertDialog getAlert(final NormalAlertDO alertDO, final Context ctx){
		// Reset so the dialog being built can open the store once.
		startedUrlActivity=false;
	    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	    builder.setTitle(alertDO.getAppName())
	    	   .setMessage(alertDO.getAppDesc())
	           .setCancelable(false)
	           .setNegativeButton(LanguageUtil.getStringByKey("ok"), new DialogInterface.OnClickListener() {
	        	   public void onClick(DialogInterface dialog, int id) {
        			        if(SpreadUtil.checkApkExist(ctx, alertDO.getAppID())){
        			        	//open this apk
        			        	SpreadUtil.openApp(alertDO.getAppLocalUrl(),ctx);
        			        } else {
        			        	//go google play
        			        	NetService netService = new NetService();
        			        	// Registers this observer so a response reaches
        			        	// didReceiveResponse, which cancels the timer and opens the store.
        			        	netService.setDelegate(NormalAlertObserver.this);
        			        	
        						HashMap<String, String> params=new HashMap<String, String>();
        						params.put("alertType", "1");
        						params.put("action", "adsClick");
        						params.put("clickAppId", alertDO.getAppID());
        						
        						// Joins the shared request components with these click parameters
        						// into one request URL.
        						String urlString = NetService.appendUrlWithParams(NetService.getCommonRequestStringComponent(ctx), params);
        						netService.sendHttpRequest(urlString, Constance.HTTP_REQUEST_TIME_OUT_INTERVAL);
        						
        						// open the store anyway if no response arrives in time
        						timer = new Timer();
        						TimerTask openUrlTask = new TimerTask() {
        							@Override
        							public void run() {
        								openUrl(alertDO, ctx);
        							}
        						};
        						// Fallback after 3000 ms on the timer's thread; openUrl then posts
        						// to the handler to start the activity.
        						timer.schedule(openUrlTask, 3000);
        		        		dialog.dismiss();
        	        	        SpreadUtil.showLoadingIndicatorInView(ctx, LanguageUtil.getStringByKey("loading"), LanguageUtil.getStringByKey("wait"));
        			        }
	        	   }
	           })
	           .setPositiveButton(LanguageUtil.getStringByKey("cancel"), new DialogInterface.OnClickListener() {
	        	   public void onClick(DialogInterface dialog, int id) {
	        		   dialog.cancel();
	        	   }
	           }); 
	    		
	    return builder.show();
	}
	
	public void openUrl(final NormalAlertDO alertDO, final Context ctx){
		if(!startedUrlActivity){
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						// Uses the context saved by show, which may differ from ctx if show ran
						// again meanwhile.
						SpreadUtil.dismissLoadingIndicatorFromView(currentContext);
						startedUrlActivity=true;
						String url = alertDO.getAppAddress();
						//only support google play
						if(!url.startsWith("market://details?id=")) {
							url = "market://details?id=" + alertDO.getAppID();
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						ctx.startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						anfe.printStackTrace();
					}
				}
			};
			mHandler.post(runnable);
		}
	}
	
	@Override
	public void show(final Context ctx) {
		Runnable r = new Runnable() {
			public void run() {
				final NormalAlertDO alertDO = SpreadApi.getInstance().getNormalAlertDO();
				if(alertDO!=null) {
					// Type "1" matches the alertType sent with the click report.
					SpreadUtil.saveDisplayInfoWithAppIDAndAlertType(alertDO.getAppID(), "1", ctx);
					currentAlertDO = alertDO;
					currentContext = ctx;
					getAlert(alertDO, ctx);
				}
			}
		};
		mHandler.post(r);
	}

	@Override
	public void didReceiveResponse(String responseContent, NetService netService) {
		// Stops the pending fallback so the timer does not call openUrl a second time.
		if(timer!=null) timer.cancel();
		openUrl(currentAlertDO, currentContext);
	}


	/**
	 * On failure nothing happens here; the timer still opens the store after three seconds.
	 */
	@Override
	public void didFailToReceiveResponse(String errorMessage, NetService netService) {
		
	}

	@Override
	public void didCancelUrlConnection(NetService netService) {
		
	}
}
