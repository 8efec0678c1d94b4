/*
 * Timeout in milliseconds, which SpreadApi passes for both the connect and the read limit.
 */
package com.g6677.spread.constance;

public class Constance {
	public static final int HTTP_REQUEST_TIME_OUT_INTERVAL = 10000;
}
