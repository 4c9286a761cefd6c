package com.igaworks.liveops.pushservice;

/**
 * Kept by PushServiceInterface.setLiveOpsNotificationCallback for the app.
 */
public interface LiveOpsNotificationCallback {
}
