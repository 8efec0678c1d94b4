package com.cocos2d.diguo.template;

// The game's calls into the activity.
public interface GameHandlerInterface {
	void showAD(boolean flag);

	void setADLayoutUp(boolean isUp);

	void purchaseItemWithPuchaseID(String purchaseID);

	/**
	 * DDJni sends showAD through this instead of calling it directly.
	 */
	void loadHandlerPostMethod(Runnable r);
}
