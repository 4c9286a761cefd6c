/*
 * Callback through which a popup hands its campaign's deep link string to the app.
 */
package com.igaworks.liveops.livepopup;

/**
 * Receives the deep link of a popup's button.
 */
public interface LiveOpsDeepLinkEventListener {
	public void onReceiveDeeplinkData(String data);
}
