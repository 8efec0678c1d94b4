/*
 * Hosts a Cocos2d-x game activity and connects it to ad, analytics and reward services. onCreate
 * registers the activity as the game handler, connects Tapjoy and Chartboost, and checks for
 * OpenGL ES 2.0, closing the activity if the device lacks it. The banner methods build the AdMob
 * view and later move or hide it, so loadAd must run before setADLayoutUp or showAD. Each resume
 * asks Tapjoy for the point balance, spends all of it, and credits the same amount as coins once
 * the spend is confirmed. Callback UI work is posted through mHandler, and the Flurry and
 * Chartboost sessions are opened in onStart and closed in onStop.
 */
package com.g6677.android.pnmakeup;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.cocos2d.diguo.template.DDJni;
import com.cocos2d.diguo.template.GameHandlerInterface;
import com.cocos2d.diguo.template.PubShareService;
import com.cocos2d.diguo.template.SHUtil;
import com.flurry.android.FlurryAgent;
import com.g6677.spread.SpreadApi;
import com.g6677.spread.SpreadRewardUnlockInterface;
import com.g6677.spread.data.GSpreadRewardDownloadDO;
import com.g6677.spread.util.LanguageUtil;
import com.g6677.spread.util.SpreadUtil;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PromNightMakeUp extends Cocos2dxActivity implements GameHandlerInterface,TapjoyNotifier,TapjoySpendPointsNotifier, SpreadRewardUnlockInterface{
	public static final int REQUEST_SELECT_PHOTO = 1;
	/**
	 * Set only by loadAd; setADLayoutUp and showAD dereference it, so they need loadAd to have run
	 * first.
	 */
	AdView adView;
	/**
	 * Its implementation comes from the "game" library, which the static block loads when the
	 * class is initialised, before any instance can call it.
	 */
	private native void nativePhotoIsPickedWithPath(String path);
	/**
	 * Created when the activity is constructed, so posted runnables run on that thread's looper,
	 * which is the UI thread for an activity.
	 */
	public Handler mHandler = new Handler();
	long prevTime =  System.currentTimeMillis();
	/**
	 * Points taken from Tapjoy by getUpdatePoints and waiting to be credited by
	 * getSpendPointsResponse; the dialog runnable sets it back to 0.
	 */
	private int addPoint= 0;
	static {
        System.loadLibrary("game");
    }

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		

		// Registers this activity as the game handler on the shared PubShareService instance; the
		// GameHandlerInterface methods below are what it implements.
		PubShareService.getInstance().setGameHandler(this);
		
		// Connect the Tapjoy SDK
		TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		// getTapjoyConnectInstance depends on the requestTapjoyConnect call just above, so these
		// two lines must stay in this order.
		TapjoyConnect.getTapjoyConnectInstance().setUserID(SpreadUtil.getDeviceID(this));		
		
		
		initChartBoost();
		
		if (detectOpenGLES20()) {
			loadAD();
			DDJni.removeAD();
			
			
		} else {
			Log.d("activity", "don't support gles2.0");
			// Closes the activity when OpenGL ES 2.0 is missing, because the game view created in
			// onCreateView cannot render without it.
			finish();
		}
	}
	
	@Override
	public void loadAd(FrameLayout frameLayout) {
		
		adView = new AdView(this,AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
		
		// Fills the given frame with a RelativeLayout so the banner can be pinned to an edge over
		// the game view; setADLayoutUp later swaps these rules.
		FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(relativeLayoutParams);
		frameLayout.addView(relativeLayout);
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.adView.setLayoutParams(adLayoutParams);
		relativeLayout.addView(this.adView);
		this.adView.loadAd(new AdRequest());
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	// check if device support opengl es 2.0
	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// The major version sits in the upper 16 bits and the minor version in the lower 16, so
		// 0x20000 is 2.0 and an ES 3.0 device (0x30000) also passes.
		return info.reqGlEsVersion >= 0x20000;
	}

	private void loadAD() {

	}
	
	@Override
	public void setADLayoutUp(final boolean isUp) {
		
		// Converts the 320x50 dp banner size to pixels, so at a density of 2.0 the banner becomes
		// 640x100 px.
		final int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics()); 
		final int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());  
		
		Runnable r = new Runnable() {	
			
			@Override
			public void run() {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);	
				
				if (isUp == true) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				else {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				adView.setLayoutParams(layoutParams);
			}
		};
		
		// Posted so the layout change runs on the handler's thread even when the caller is on
		// another thread.
		mHandler.post(r);
	}
	
	  @Override
	  protected void onPause() {
	      super.onPause();
	      prevTime = System.currentTimeMillis();
	  }

	  @Override
	  protected void onResume() {
	      super.onResume();
	      
	      // Only the first resume runs the Spread startup, update and notice alerts; later resumes
	      // just resend the reward-download request.
	      if(hasLaunched == false) // first launch
	      {
	    	  hasLaunched = true;
	    	  Runnable r = new Runnable() {
	    		  
	    		  @Override
	    		  public void run() {
	    			  SpreadApi.startSpread(PromNightMakeUp.this);
	    			  SpreadApi.showUpdateAlert();
	    			  SpreadApi.showNormalAlert();
	    			  SpreadApi.getInstance().sendRewardDownloadSuccessRequest();
	    		  }
	    	  };
	    	  
	    	  mHandler.post(r);
	      }
	      else {
	    	  SpreadApi.getInstance().sendRewardDownloadSuccessRequest();
	      }
	      
	      // Obtains available points
	      TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	  }
	  @Override
	  public void getUpdatePointsFailed(String error)
	  {
		       System.out.println("error");
	  }


			/**
			 * Runs after spendTapPoints in getUpdatePoints: coins equal to addPoint are credited
			 * right away, while the dialog and the reset to 0 wait for the posted runnable.
			 */
			@Override
			public void getSpendPointsResponse(String currencyName, int pointTotal) {
				if (addPoint>0) {
					
					PubShareService.getInstance().changeTotalMoney(addPoint);
					Runnable r = new Runnable() {
				        public void run() {
							new AlertDialog.Builder(PromNightMakeUp.this)
							.setTitle("Free Coins!")
							.setMessage("Congratulations! You have earned "+ addPoint+" coins!")
							
							.setCancelable(true)
							.setNegativeButton(LanguageUtil.getStringByKey("ok"), new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int id) {
								}
								})
							.show();
							addPoint = 0;
				        }
					};
				    loadHandlerPostMethod(r);	
				}
				
			}

			@Override
			public void getSpendPointsResponseFailed(String error) {
				
			}

			@Override
			public void getUpdatePoints(String pointName, final int pointTotal) {
				// A balance of 0 or less does nothing; otherwise the whole balance is spent, so 15
				// points become 15 coins in getSpendPointsResponse.
				if (pointTotal >0) {
					
					Runnable r = new Runnable() {
				        public void run() {
							// addPoint is set before the spend request so that the spend response
							// knows how many coins to credit.
							addPoint = pointTotal;
							TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, PromNightMakeUp.this);
				        }
					};
				    loadHandlerPostMethod(r);				
					

				}
			}
	
	private boolean hasLaunched = false;
	
	@Override
	public void purchaseItemWithPuchaseID(final String purchaseID) {
	    
	}

	@Override
	public void showAD(boolean flag) {
		if (flag == true) {
			adView.setVisibility(View.VISIBLE);
		}
		else {
			adView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.setCatalogIntentName("com.g6677.android.pnmakeup.Flurry");
		FlurryAgent.enableAppCircle();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		Chartboost cb = Chartboost.sharedChartboost();
		cb.onStart(this);
		 
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	    Chartboost cb = Chartboost.sharedChartboost();
		cb.onStop(this);
	}

	@Override
	public void onBackPressed() {
		Chartboost cb = Chartboost.sharedChartboost();
		// When Chartboost returns true it has consumed the back press, so the activity stays open.
		if (cb.onBackPressed())
			return;
		else
			super.onBackPressed();
		
	}

	@Override
	public void loadHandlerPostMethod(Runnable r)
	{
		mHandler.post(r);
	}
	
	// ChartBoost
	private void initChartBoost()
	{
		Chartboost cb = Chartboost.sharedChartboost();
		cb.onCreate(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", null);
		// The session is started and the interstitial is cached here, in onCreate, before onStart
		// calls cb.onStart.
		cb.startSession();
		//  Cache the interstitial
		cb.cacheInterstitial();
	}
	
	@Override
	public void rewardUnlockSuccess(final String itemId, final String itemName) {
		SHUtil.setIAPUnlock(itemId, PromNightMakeUp.this);
		// Null or empty names fall back to "this item"; for example, the name "Lipstick" gives
		// "You have Unlocked Lipstick!".
		String content = "You have Unlocked "+ ((itemName == null || itemName.equals(""))? "this item":itemName) + "!";
		showDialog("Unlock Success!", content);	
	}

	@Override
	public void didReceiveRewardResponse(GSpreadRewardDownloadDO gSpreadRewardDownloadDO) {
		// A null object reports failure; otherwise the small icon URL and the app fields from
		// getNormalDO are forwarded with a success flag of true.
		if (gSpreadRewardDownloadDO != null) {
			PubShareService.getInstance().didReceiveRewardResponse(true, gSpreadRewardDownloadDO.getSmallIconUrl(), gSpreadRewardDownloadDO.getNormalDO().getAppName(), gSpreadRewardDownloadDO.getNormalDO().getAppAddress(), gSpreadRewardDownloadDO.getNormalDO().getAppID(), gSpreadRewardDownloadDO.getNormalDO().getAppLocalUrl());
		}
		else {
			PubShareService.getInstance().didFailToReceiveRewardResponse();
		}
	}
}
