/*
 * Completion callback of a popup-resource request, carrying only a success flag.
 */
package com.igaworks.liveops.livepopup;

/**
 * Told whether the popup spaces were fetched from the LiveOps server and stored.
 */
public interface LiveOpsPopupResourceEventListener {
	public void onReceiveResource(boolean succeed);
}
