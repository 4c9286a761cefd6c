package com.igaworks.liveops.livepopup;

/**
 * Kept by PopUpHandler.mLiveOpsPopupEventListener for the app.
 */
public interface LiveOpsPopupEventListener {
}
