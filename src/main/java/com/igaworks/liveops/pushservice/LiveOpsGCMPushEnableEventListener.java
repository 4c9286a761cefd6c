/*
 * Result callback of PushServiceImpl.enableService, run on the main thread with the state the
 * server holds.
 */
package com.igaworks.liveops.pushservice;

/**
 * Told whether push was switched on or off, once the LiveOps server took the change.
 */
public interface LiveOpsGCMPushEnableEventListener {
	public void onEnableService(boolean isEnabled);
}
