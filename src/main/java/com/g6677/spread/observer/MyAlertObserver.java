/*
 * Base type for alerts that build a dialog and show it on the given context.
 */
package com.g6677.spread.observer;

import android.content.Context;

public abstract class MyAlertObserver {
	public abstract void show(Context ctx);
}
