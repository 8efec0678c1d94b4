/*
 * Holds one process-wide game handler, which the activity sets and DDJni reads, and declares
 * native methods through which Java passes coin totals and reward-offer results to the game
 * library.
 */
package com.cocos2d.diguo.template;

// The link between the game library and the activity.
public class PubShareService {
	private static PubShareService instance = new PubShareService();
	private GameHandlerInterface gameHandler;

	public static PubShareService getInstance() {
		return instance;
	}

	public void setGameHandler(GameHandlerInterface gameHandler) {
		this.gameHandler = gameHandler;
	}

	public GameHandlerInterface getGameHandler() {
		return gameHandler;
	}

	public native void changeTotalMoney(int money);

	public native void didReceiveRewardResponse(boolean success, String iconUrl, String appName, String appAddress, String appId, String appLocalUrl);

	public native void didFailToReceiveRewardResponse();
}
