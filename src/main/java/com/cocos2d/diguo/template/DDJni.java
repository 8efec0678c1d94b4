/*
 * Hides the banner for the game: removeAD runs showAD(false) through the registered handler's
 * loadHandlerPostMethod, so a handler must be set first.
 */
package com.cocos2d.diguo.template;

// Static entries that the game calls.
public class DDJni {
	public static void removeAD() {
		final GameHandlerInterface gameHandler = PubShareService.getInstance().getGameHandler();
		gameHandler.loadHandlerPostMethod(new Runnable() {
			public void run() {
				gameHandler.showAD(false);
			}
		});
	}
}
