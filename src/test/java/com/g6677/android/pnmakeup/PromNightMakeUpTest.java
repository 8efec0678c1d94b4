/*
 * Robolectric tests of the PromNightMakeUp activity and the spread code it drives. Each test
 * starts the activity, either with no server or behind a local SpreadServer on port 8765.
 * ShadowPubShareService records the native calls in calls, and start waits until calls has an
 * entry, which marks that the first getSpread request has ended. NetService answers through the
 * main looper, so await polls and idles that looper. Dialogs, started intents, SharedPreferences
 * and the server's recorded queries then show what the activity did.
 */
package com.g6677.android.pnmakeup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.cocos2d.diguo.template.GameHandlerInterface;
import com.cocos2d.diguo.template.PubShareService;
import com.flurry.android.FlurryAgent;
import com.g6677.spread.server.SpreadServer;
import com.tapjoy.TapjoyConnect;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Replaces PubShareService's native methods so they run without the native library and record into
 * calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PromNightMakeUpTest.ShadowPubShareService.class)
public class PromNightMakeUpTest {
	// Records what reaches the game library's native methods
	@Implements(PubShareService.class)
	public static class ShadowPubShareService {
		@Implementation
		protected void changeTotalMoney(int money) {
			calls.add("changeTotalMoney " + money);
		}

		@Implementation
		protected void didReceiveRewardResponse(boolean success, String iconUrl, String appName, String appAddress, String appId, String appLocalUrl) {
			// The success flag is not recorded, so an entry is five fields joined by spaces.
			calls.add(String.join(" ", iconUrl, appName, appAddress, appId, appLocalUrl));
		}

		@Implementation
		protected void didFailToReceiveRewardResponse() {
			calls.add("didFailToReceiveRewardResponse");
		}
	}

	/**
	 * Static, so it is shared by every activity a test starts; setUp clears it so counts start at
	 * zero.
	 */
	static List<String> calls = new ArrayList<String>();
	/**
	 * Lenient JSON with unquoted keys and single quotes, which JSONObject accepts.
	 */
	private static final String PROMOTED = "{normal:{appId:'com.g6677.other', appName:'Other Game', appDesc:'Play it!', appLocalUrl:'other://open'}}";
	private SpreadServer server;

	@Before
	public void setUp() {
		calls.clear();
		// Tapjoy's user ID is expected to be this ANDROID_ID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// 0x20000 is OpenGL ES 2.0 in reqGlEsVersion, which keeps the major version in the upper
		// 16 bits.
		setGlEsVersion(0x20000);
	}

	private static void setGlEsVersion(int version) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = version;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private ActivityController<PromNightMakeUp> start(String data) throws Exception {
		if (data != null) {
			// The tests rely on the app's SPREAD_SERVER_URL pointing at this port; with null data
			// no new server starts, and any earlier one in the same test keeps answering.
			server = new SpreadServer(8765, new JSONObject(data));
		}
		ActivityController<PromNightMakeUp> controller = Robolectric.buildActivity(PromNightMakeUp.class).setup();
		// Each ended getSpread request, whether it succeeded or failed, is expected to give one
		// native reward call.
		await(() -> !calls.isEmpty()); // the first promotion request has ended
		return controller;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s in all, idling the main looper so posted responses
	 * run; the final assert fails a timeout.
	 */
	private static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static AlertDialog awaitAlert() throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String awaitStarted(PromNightMakeUp activity) throws Exception {
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// peek leaves the intent queued and get removes it, so each call reads the next start.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	private static void install(String packageName) {
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
	}

	@Test
	public void startLaysOutTheGameAndConnectsTheServices() throws Exception {
		PromNightMakeUp activity = start(null).get();
		// android.R.id.content holds the root FrameLayout, whose first child is the game view.
		View game = ((FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertTrue(game instanceof Cocos2dxGLSurfaceView);
		Object chooser = ReflectionHelpers.getField(game, "mEGLConfigChooser");
		assertEquals(16, (int) ReflectionHelpers.getField(chooser, "mDepthSize"));
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
		assertSame(activity, PubShareService.getInstance().getGameHandler());
		assertEquals("device-1", TapjoyConnect.getTapjoyConnectInstance().userID);
		assertTrue(Chartboost.sharedChartboost().sessionStarted && Chartboost.sharedChartboost().interstitialCached);
	}

	@Test
	public void startWithoutOpenGLES20Finishes() {
		// Without GLES 2.0 the activity is expected to finish during create.
		setGlEsVersion(0);
		assertTrue(Robolectric.buildActivity(PromNightMakeUp.class).create().get().isFinishing());
	}

	@Test
	public void gameShowsAndMovesTheBanner() throws Exception {
		PromNightMakeUp activity = start(null).get();
		GameHandlerInterface gameHandler = PubShareService.getInstance().getGameHandler();
		gameHandler.showAD(true);
		gameHandler.setADLayoutUp(false);
		idle();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.adView.getLayoutParams();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertEquals(RelativeLayout.TRUE, layoutParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// A 320 dp banner width in pixels, for example 320 at density 1 or 480 at 1.5, within 1
		// px.
		assertEquals(320 * activity.getResources().getDisplayMetrics().density, layoutParams.width, 1);
	}

	@Test
	public void resumeTurnsTapjoyPointsIntoCoins() throws Exception {
		ActivityController<PromNightMakeUp> controller = start(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Seven earned points; on resume the activity is expected to spend all of them, credit 7
		// coins through changeTotalMoney and announce it in an alert.
		TapjoyConnect.getTapjoyConnectInstance().points = 7;
		controller.pause().resume();
		idle();
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Free Coins!", alert.getTitle());
		assertEquals("Congratulations! You have earned 7 coins!", alert.getMessage());
		assertTrue(calls.contains("changeTotalMoney 7"));
		assertEquals(0, TapjoyConnect.getTapjoyConnectInstance().points);
	}

	@Test
	public void sessionsFollowStartAndStopAndBackFinishes() throws Exception {
		ActivityController<PromNightMakeUp> controller = start(null);
		assertSame(controller.get(), FlurryAgent.session);
		assertSame(controller.get(), Chartboost.sharedChartboost().startedActivity);
		// Stopping is expected to end both the Flurry session and the Chartboost session.
		controller.pause().stop();
		assertNull(FlurryAgent.session);
		assertNull(Chartboost.sharedChartboost().startedActivity);
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void promotionAlertOpensTheStoreAfterAdsClick() throws Exception {
		PromNightMakeUp activity = start(PROMOTED).get();
		AlertDialog alert = awaitAlert();
		assertEquals("Other Game", shadowOf(alert).getTitle());
		assertEquals("Play it!", shadowOf(alert).getMessage());
		// The negative button is the one that opens. As the app is not installed, an adsClick
		// request follows getSpread and a progress dialog shows until the market page opens.
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("market://details?id=com.g6677.other", awaitStarted(activity));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(server.requests.get(1).contains("action=adsClick"));
		assertTrue(server.requests.get(1).contains("clickAppId=com.g6677.other"));
	}

	@Test
	public void promotionAlertOpensAnInstalledAppAndShowsOncePerApp() throws Exception {
		install("com.g6677.other");
		PromNightMakeUp activity = start(PROMOTED).get();
		awaitAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("other://open", awaitStarted(activity));
		ShadowAlertDialog.reset();
		// The first server still serves PROMOTED, so the second activity gets the same offer; no
		// alert shows because this app's normal alert is expected to be recorded as shown.
		start(null);
		// One call for each ended getSpread, counted across both activities.
		await(() -> calls.size() == 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateAlertOffersOnlyANewerVersion() throws Exception {
		// Offered at version 2 but not at 1 means the test app's versionCode is 1, since SpreadApi
		// offers only a greater version.
		PromNightMakeUp activity = start("{update:{version:2, appName:'Update', appDesc:'A new version', appAddress:'market://details?id=com.g6677.android.pnmakeup'}}").get();
		AlertDialog alert = awaitAlert();
		assertEquals("Update", shadowOf(alert).getTitle());
		assertEquals("A new version", shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("market://details?id=com.g6677.android.pnmakeup", awaitStarted(activity));
		// Stopped first, since a second server cannot bind port 8765 while this one holds it.
		server.stop();
		ShadowAlertDialog.reset();
		start("{update:{version:1, appName:'Update'}}");
		await(() -> calls.size() == 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void downloadRewardUnlocksTheItemOnceTheAppIsInstalled() throws Exception {
		ActivityController<PromNightMakeUp> controller = start("{reward:{smallIconUrl:'http://icon', appId:'com.g6677.reward', appName:'Reward Game', appAddress:'market://reward', appLocalUrl:'reward://open', itemId:'dress1', itemName:'Pink Dress'}}");
		// The offer reaches the game as icon, name, address, appId and local URL.
		assertEquals("http://icon Reward Game market://reward com.g6677.reward reward://open", calls.get(0));
		controller.pause().resume();
		// The app is not installed yet, so resume sends no rewardDownloadSuccess request.
		assertEquals(1, server.requests.size());
		install("com.g6677.reward");
		controller.pause().resume();
		AlertDialog alert = awaitAlert();
		// The server answers this request with the reward object, whose itemId and itemName drive
		// the unlock alert and the SHUtil flag.
		assertTrue(server.requests.get(1).contains("rewardAppId=com.g6677.reward"));
		assertEquals("Unlock Success!", shadowOf(alert).getTitle());
		assertEquals("You have Unlocked Pink Dress!", shadowOf(alert).getMessage());
		assertTrue(controller.get().getSharedPreferences("SHUtil", Context.MODE_PRIVATE).getBoolean("dress1", false));
		controller.pause().resume();
		// Gives a stray third request time to arrive; none is expected, since the answer cleared
		// the offer.
		Thread.sleep(200);
		assertEquals(2, server.requests.size());
		controller.get().rewardUnlockSuccess("dress2", "");
		// An empty item name is expected to give the generic message.
		assertEquals("You have Unlocked this item!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void noOfferOrNoServerTellsTheGameThatNoRewardCame() throws Exception {
		start(null);
		start("{}");
		await(() -> calls.size() == 2);
		// No server and an empty answer both end in the failure call.
		assertEquals("[didFailToReceiveRewardResponse, didFailToReceiveRewardResponse]", calls.toString());
		// Only the second activity reached a server.
		assertEquals(1, server.requests.size());
	}
}
