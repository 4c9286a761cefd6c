/*
 * Contract for a push service: setup through initialize and resume, registration id handling,
 * scheduling and cancelling local client push events, enabling the service, and passing tracking
 * info and a notification callback. The three set…ClientPushEvent methods take the same fields
 * that LiveOpsReceiver reads as extras for styles 0, 1 and 2, each with an eventId and
 * alwaysIsShown.
 */
package com.igaworks.liveops.pushservice;

import android.content.Context;
import android.content.Intent;

public interface PushServiceInterface {


	public void initialize(Context context);
	public void initialize(Context context, String senderId);
	public void resume(Context context);
	public void onNewIntent(Context context, Intent intent);
	public void setRegistrationIdEventListener(RegistrationIdEventListener registrationIdEventListener);
	public String getRegistrationId(Context context);
	public String getGcmSenderId();
	public void sendRegistrationIdToBackend(Context context, String pushToken);

	public void setNormalClientPushEvent(Context context, long scheduledTime ,String message, int eventId, boolean alwaysIsShown);
	public void setBigTextClientPushEvent(Context context, long scheduledTime ,String message, String bigContentTitle ,String bigText, String summaryText, int eventId, boolean alwaysIsShown);
	public void setBigPictureClientPushEvent(Context context, long scheduledTime ,String message, String bigContentTitle ,String summaryText, String pictureUrl, int eventId, boolean alwaysIsShown);
	/**
	 * Takes only the eventId, the same id each set method is given.
	 */
	public void cancelClientPushEvent(Context context, int eventId);

	public void enableService(Context context, final boolean enable,final LiveOpsGCMPushEnableEventListener eventListener);
	public void setTrackingInfo(Context context, String ck ,String subCk, long time, String title, String message);
	public void setLiveOpsNotificationCallback(LiveOpsNotificationCallback liveOpsNotificationCallback);
}
