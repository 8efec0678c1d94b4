/*
 * Fixed English labels for the spread dialogs, looked up by key; an unknown key gives null.
 */
package com.g6677.spread.util;

import java.util.HashMap;

public class LanguageUtil {
	private static final HashMap<String, String> strings = new HashMap<String, String>();
	static {
		strings.put("ok", "OK");
		strings.put("cancel", "Cancel");
		strings.put("loading", "Loading");
		strings.put("wait", "Please wait...");
	}

	public static String getStringByKey(String key) {
		return strings.get(key);
	}
}
