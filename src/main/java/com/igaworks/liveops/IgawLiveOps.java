/*
 * Offers static calls that route work to the LiveOps parts: push and registration calls go to
 * LiveOpsPushService.framework(), notification settings to LiveOpsCommonDAO, popups to
 * PopUpHandler, and targeting values to LiveOpsUser. Listeners and the dialog style live in static
 * fields, so they must be set before the call that reads them. requestPopupResource captures the
 * popup listener when it is called, and showPopUp passes whichever deep-link listener is current.
 * Network calls go through LiveOpsHttp's worker thread, and only the popup resource result is
 * posted back to the main looper.
 */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.core.LiveOpsUser;
import com.igaworks.liveops.dao.LiveOpsCommonDAO;
import com.igaworks.liveops.livepopup.IgawLiveOpsDialogStyle;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.igaworks.liveops.livepopup.PopUpHandler;
import com.igaworks.liveops.pushservice.LiveOpsGCMPushEnableEventListener;
import com.igaworks.liveops.pushservice.LiveOpsPushService;
import com.igaworks.liveops.pushservice.LiveOpsReceiver;
import com.igaworks.liveops.pushservice.RegistrationIdEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LiveOps' static facade: push, notification settings, popups and targeting data.
 */
public class IgawLiveOps {

	/**
	 * One listener per process; each setter call replaces the previous one.
	 */
	private static LiveOpsPopupResourceEventListener popupResourceEventListener;
	private static LiveOpsDeepLinkEventListener deeplinkDataEventListener;
	/**
	 * CENTER_ROUND is the default and the enum's only value, so getDialogStyle never returns null
	 * unless setDialogStyle(null) was called.
	 */
	private static IgawLiveOpsDialogStyle dialogStyle = IgawLiveOpsDialogStyle.CENTER_ROUND;

	public static void initialize(Context context) {
		LiveOpsPushService.framework().initialize(context);
	}

	public static void initialize(Context context, String senderIds) {
		LiveOpsPushService.framework().initialize(context, senderIds);
	}

	/**
	 * The app came to the foreground: a new session starts and a popup hidden by the pause shows again.
	 */
	public static void resume(Context context) {
		LiveOpsReceiver.isAppForeground = true;
		LiveOpsPushService.framework().resume(context);
		PopUpHandler.restorePopupForUnity();
	}

	public static void setRegistrationIdEventListener(RegistrationIdEventListener listener) {
		LiveOpsPushService.framework().setRegistrationIdEventListener(listener);
	}

	public static String getRegistrationId(Context context) {
		return LiveOpsPushService.framework().getRegistrationId(context);
	}

	public static void enableService(Context context, boolean enable) {
		// A null listener means the caller gets no callback when the switch takes effect.
		LiveOpsPushService.framework().enableService(context, enable, null);
	}

	public static void enableService(Context context, boolean enable, LiveOpsGCMPushEnableEventListener listener) {
		LiveOpsPushService.framework().enableService(context, enable, listener);
	}

	public static void setCustomNotificationFlag(Context context, boolean flag) {
		LiveOpsCommonDAO.getInstance().setUseCustomNotificationFlag(context, flag);
	}

	public static void setNotificationIconName(Context context, String iconName) {
		LiveOpsCommonDAO.getInstance().setNotificationIconName(context, iconName);
	}

	/**
	 * Three separate preference writes, each committed on its own.
	 */
	public static void setNotificationIconStyle(Context context, String smallIconName, String largeIconName, int iconBackgroundColor) {
		LiveOpsCommonDAO dao = LiveOpsCommonDAO.getInstance();
		dao.setNotificationIconName(context, smallIconName);
		dao.setLargeIconName(context, largeIconName);
		dao.setNotificationIconBackgroundColor(context, iconBackgroundColor);
	}

	public static void setNotificationOption(Context context, int priority, int visibility) {
		LiveOpsCommonDAO.getInstance().setNotificationOption(context, priority, visibility);
	}

	public static void setStackingNotificationOption(Context context, boolean allowStacking, boolean titleForStacking, String title, String text, String bigTitle, String summary) {
		LiveOpsCommonDAO.getInstance().setStackingNotificationOption(context, allowStacking, titleForStacking, title, text, bigTitle, summary);
	}

	public static void setNormalClientPushEvent(Context context, long delayTime, String message, int eventId, boolean alwaysIsShown) {
		LiveOpsPushService.framework().setNormalClientPushEvent(context, delayTime, message, eventId, alwaysIsShown);
	}

	public static void setBigTextClientPushEvent(Context context, long delayTime, String message, String bigContentTitle, String bigText, String summaryText, int eventId, boolean alwaysIsShown) {
		LiveOpsPushService.framework().setBigTextClientPushEvent(context, delayTime, message, bigContentTitle, bigText, summaryText, eventId, alwaysIsShown);
	}

	public static void cancelClientPushEvent(Context context, int eventId) {
		LiveOpsPushService.framework().cancelClientPushEvent(context, eventId);
	}

	/**
	 * Must be set before requestPopupResource; a request already in flight keeps the listener it
	 * captured.
	 */
	public static void setPopupResourceEventListener(LiveOpsPopupResourceEventListener listener) {
		popupResourceEventListener = listener;
	}

	/**
	 * Fetches the popup spaces and stores them; the listener hears the outcome on the UI thread.
	 */
	public static void requestPopupResource(Context context) {
		// The application context is handed to the worker thread, so no activity is held while the
		// request runs.
		final Context appContext = context.getApplicationContext();
		// Snapshot of the static field, so a later setPopupResourceEventListener does not redirect
		// this request's answer.
		final LiveOpsPopupResourceEventListener listener = popupResourceEventListener;
		LiveOpsHttp.get(appContext, "/popupSpaces", new LiveOpsHttp.ResponseListener() {
			@Override
			public void onResponse(boolean succeeded, String body) {
				// Because of the short-circuit, a failed request never calls storePopUpSpaces2SP,
				// and stored is false whenever the request fails or storing is rejected.
				final boolean stored = succeeded && PopUpHandler.storePopUpSpaces2SP(appContext, body);
				if (listener != null) {
					// onResponse runs on LiveOpsHttp's worker thread, so the listener is posted to
					// the main looper; without a listener the spaces are still stored.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onReceiveResource(stored);
						}
					});
				}
			}
		});
	}

	public static void setDeeplinkDataEventListener(LiveOpsDeepLinkEventListener listener) {
		deeplinkDataEventListener = listener;
	}

	public static void setDialogStyle(IgawLiveOpsDialogStyle style) {
		dialogStyle = style;
	}

	public static IgawLiveOpsDialogStyle getDialogStyle() {
		return dialogStyle;
	}

	public static void showPopUp(Activity activity, String spaceKey) {
		// The deep-link listener is read at call time; one set later does not reach a popup
		// already requested.
		PopUpHandler.checkAvailableCampaign(activity, spaceKey, deeplinkDataEventListener);
	}

	public static void destroyPopup() {
		PopUpHandler.closePopup();
	}

	/**
	 * Drops the campaigns still waiting, then closes the popup on screen.
	 */
	public static void destroyAllPopups() {
		PopUpHandler.currentPopupCpList = null;
		PopUpHandler.closePopup();
	}

	public static void setTargetingData(Context context, String key, int value) {
		LiveOpsUser.setTargetingData(key, value);
	}

	public static void setTargetingData(Context context, String key, long value) {
		LiveOpsUser.setTargetingData(key, value);
	}

	/** Kept as the double its text reads, so 0.1f matches a condition's 0.1. */
	public static void setTargetingData(Context context, String key, float value) {
		// Widening 0.1f directly would give 0.10000000149011612, but String.valueOf yields "0.1",
		// which parses to exactly 0.1 as a double.
		LiveOpsUser.setTargetingData(key, Double.valueOf(String.valueOf(value)));
	}

	public static void setTargetingData(Context context, String key, boolean value) {
		LiveOpsUser.setTargetingData(key, value);
	}

	public static void setTargetingData(Context context, String key, String value) {
		LiveOpsUser.setTargetingData(key, value);
	}

	/**
	 * Sends the targeting data to the LiveOps server.
	 */
	public static void flush(Context context) {
		// Body sent: {"userId": id, "targetingData": {...}}. With a null user id, org.json's put
		// drops the key.
		JSONObject body = new JSONObject();
		try {
			body.put("userId", IgawCommon.getUserId());
			// Re-parsed from its text, so the body holds its own copy of the values as they stand
			// now.
			body.put("targetingData", new JSONObject(LiveOpsUser.getTargetingData().toString()));
		} catch (JSONException e) {
			// On a JSONException the body is still posted, holding whatever fields were put before
			// the failure.
			e.printStackTrace();
		}
		// A null listener means the answer is dropped; a failure shows only in LiveOpsHttp's error
		// log.
		LiveOpsHttp.post(context, "/targeting", body, null);
	}
}
