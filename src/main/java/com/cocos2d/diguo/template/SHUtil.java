package com.cocos2d.diguo.template;

import android.content.Context;

public class SHUtil {
	// Records that the item is unlocked, for the game to read.
	public static void setIAPUnlock(String itemId, Context context) {
		// commit writes synchronously, so the flag is stored before this returns.
		context.getSharedPreferences("SHUtil", Context.MODE_PRIVATE).edit().putBoolean(itemId, true).commit();
	}
}
