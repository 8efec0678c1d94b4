/*
 * Results of a NetService request, each naming its NetService so that one delegate can serve
 * several requests.
 */
package com.g6677.spread.service;

public interface NetServiceDelegate {
	void didReceiveResponse(String responseContent, NetService netService);

	void didFailToReceiveResponse(String errorMessage, NetService netService);

	void didCancelUrlConnection(NetService netService);
}
