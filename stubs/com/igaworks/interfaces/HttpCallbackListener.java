package com.igaworks.interfaces;

/**
 * Stand-in for the vendor's HTTP answer callback: the response body, null when there is none.
 */
public interface HttpCallbackListener {

	void callback(String response);
}
