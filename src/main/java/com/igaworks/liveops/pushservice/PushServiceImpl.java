/*
 * The only implementation shown for PushServiceInterface, with three strands. For sessions, each
 * initialize and resume bumps the static sessionIndex and stamps startSessionTime. For
 * registration, the sender id is registered with GCM on a worker thread, stored, posted to
 * /registration and then announced on the main looper. For client pushes, each style packs its
 * fields into a LiveOpsReceiver intent and sets an RTC_WAKEUP alarm keyed by eventId, while the
 * switch and tracking calls post small JSON bodies to the LiveOps server.
 */
package com.igaworks.liveops.pushservice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.igaworks.liveops.LiveOpsHttp;
import com.igaworks.liveops.dao.LiveOpsCommonDAO;
import com.igaworks.liveops.utils.LiveOpsLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push service: GCM registration, client pushes scheduled with AlarmManager for
 * LiveOpsReceiver, the push switch and push tracking, the last three reported to the LiveOps
 * server.
 */
public class PushServiceImpl implements PushServiceInterface {

	/** The current session's number (1 for the first in this process) and start time; PopUpHandler's per-session cap reads both. */
	public static int sessionIndex = 0;
	/**
	 * Wall-clock milliseconds from System.currentTimeMillis, so a change of the device clock
	 * shifts it.
	 */
	public static long startSessionTime = 0;

	/**
	 * Set only by the two-argument initialize. Before that, sendRegistrationIdToBackend omits the
	 * senderId key, because JSONObject.put with null removes it.
	 */
	private String gcmSenderId;
	private RegistrationIdEventListener registrationIdEventListener;
	private LiveOpsNotificationCallback liveOpsNotificationCallback;

	@Override
	public void initialize(Context context) {
		// Without a sender id there is no GCM registration: only a session is counted.
		startSession();
	}

	/**
	 * Starts a session and registers the sender id with GCM off the UI thread. The id is kept, sent
	 * to the LiveOps server and handed to the listener on the UI thread.
	 */
	@Override
	public void initialize(Context context, final String senderId) {
		startSession();
		gcmSenderId = senderId;
		// The application context, so the background thread does not keep the calling activity
		// alive.
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// register blocks on the network, which is why this runs on its own thread
					// rather than the caller's.
					final String registrationId = GoogleCloudMessaging.getInstance(appContext).register(senderId);
					LiveOpsCommonDAO.getInstance().setRegistrationId(appContext, registrationId);
					// The id is stored before the post, and the post's outcome is not checked
					// (null listener), so the stored id stands whatever the server answers.
					sendRegistrationIdToBackend(appContext, registrationId);
					// Moved to the main looper so listener code may touch the UI. The listener
					// field is read when this task runs; if it is null, the id is only stored and
					// sent.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (registrationIdEventListener != null)
								registrationIdEventListener.onReceiveRegistrationId(registrationId);
						}
					});
				} catch (Exception e) {
					// A failed register ends here before anything is stored or sent, and the
					// listener never hears of it.
					LiveOpsLogger.logging(appContext, "LiveOps", "GCM registration failed: " + e, LiveOpsLogger.LOG_E, false);
				}
			}
		}).start();
	}

	@Override
	public void resume(Context context) {
		// Every resume starts a new session, so sessionIndex counts initialize and resume calls
		// together: initialize followed by two resumes gives 3.
		startSession();
	}

	private void startSession() {
		sessionIndex++;
		startSessionTime = System.currentTimeMillis();
	}

	/**
	 * Keeps the intent that reached the running activity as its intent, so the deep-link extras of a
	 * tapped notification are read from getIntent().
	 */
	@Override
	public void onNewIntent(Context context, Intent intent) {
		((Activity) context).setIntent(intent);
	}

	@Override
	public void setRegistrationIdEventListener(RegistrationIdEventListener registrationIdEventListener) {
		this.registrationIdEventListener = registrationIdEventListener;
	}

	/**
	 * The kept registration id ("" before the first registration); a kept id is also reported to the
	 * listener.
	 */
	@Override
	public String getRegistrationId(Context context) {
		String registrationId = LiveOpsCommonDAO.getInstance().getRegistrationId(context);
		// The listener also fires from this getter, synchronously on the caller's thread, so it
		// can hear the same id twice: once from registration and again here.
		if (!registrationId.equals("") && registrationIdEventListener != null)
			registrationIdEventListener.onReceiveRegistrationId(registrationId);
		return registrationId;
	}

	@Override
	public String getGcmSenderId() {
		return gcmSenderId;
	}

	@Override
	public void sendRegistrationIdToBackend(Context context, String pushToken) {
		JSONObject body = new JSONObject();
		try {
			body.put("registrationId", pushToken);
			body.put("senderId", gcmSenderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LiveOpsHttp.post(context, "/registration", body, null);
	}

	@Override
	public void setNormalClientPushEvent(Context context, long scheduledTime, String message, int eventId, boolean alwaysIsShown) {
		// scheduledTime becomes schedule's delayTime and is added to the current time, so it is a
		// delay in milliseconds: 60000 fires about a minute from now. Style 0 carries only the
		// four shared extras.
		Intent intent = clientPushIntent(context, 0, message, eventId, alwaysIsShown);
		schedule(context, scheduledTime, eventId, intent);
	}

	@Override
	public void setBigTextClientPushEvent(Context context, long scheduledTime, String message, String bigContentTitle, String bigText, String summaryText, int eventId, boolean alwaysIsShown) {
		// Style 1 adds the three big-text extras to the shared ones under these names.
		Intent intent = clientPushIntent(context, 1, message, eventId, alwaysIsShown);
		intent.putExtra("bigContentTitle", bigContentTitle);
		intent.putExtra("bigText", bigText);
		intent.putExtra("summaryText", summaryText);
		schedule(context, scheduledTime, eventId, intent);
	}

	@Override
	public void setBigPictureClientPushEvent(Context context, long scheduledTime, String message, String bigContentTitle, String summaryText, String pictureUrl, int eventId, boolean alwaysIsShown) {
		// Style 2 sends its picture as a URL extra, not as a bitmap.
		Intent intent = clientPushIntent(context, 2, message, eventId, alwaysIsShown);
		intent.putExtra("bigContentTitle", bigContentTitle);
		intent.putExtra("summaryText", summaryText);
		intent.putExtra("bigPictureUrl", pictureUrl);
		schedule(context, scheduledTime, eventId, intent);
	}

	@Override
	public void cancelClientPushEvent(Context context, int eventId) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A cancel matches the stored PendingIntent by request code and by an intent to the same
		// component. Extras are ignored in that match, so a bare intent finds an alarm that was
		// scheduled with extras.
		alarmManager.cancel(alarmIntent(context, eventId, new Intent(context, LiveOpsReceiver.class)));
	}

	private Intent clientPushIntent(Context context, int style, String message, int eventId, boolean alwaysIsShown) {
		Intent intent = new Intent(context, LiveOpsReceiver.class);
		intent.putExtra("eventId", eventId);
		intent.putExtra("style", style);
		intent.putExtra("contentText", message);
		intent.putExtra("alwaysIsShown", alwaysIsShown);
		return intent;
	}

	/**
	 * Sets an alarm delayTime ms from now. The request code is the eventId, so a later push with
	 * the same id replaces this one and cancelClientPushEvent finds it.
	 */
	private void schedule(Context context, long delayTime, int eventId, Intent intent) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at that wall-clock time. From API 19, set() is inexact, so
		// delivery may come later.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, alarmIntent(context, eventId, intent));
	}

	private PendingIntent alarmIntent(Context context, int eventId, Intent intent) {
		// FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
		// eventId, which is how a rescheduled push carries its new text.
		return PendingIntent.getBroadcast(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Keeps the switch that GCMIntentService reads and sends it to the LiveOps server. The listener
	 * hears on the UI thread the state the server holds: enable if it took the change, else the
	 * opposite.
	 */
	@Override
	public void enableService(Context context, final boolean enable, final LiveOpsGCMPushEnableEventListener eventListener) {
		// The switch is stored before the server answers, so locally it already holds the
		// requested value even when the post fails and the listener is told the opposite.
		LiveOpsCommonDAO.getInstance().setLocalPushEnable(context, enable);
		JSONObject body = new JSONObject();
		try {
			body.put("enable", enable);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LiveOpsHttp.post(context, "/enable", body, new LiveOpsHttp.ResponseListener() {
			@Override
			public void onResponse(final boolean succeeded, String answer) {
				if (eventListener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// Example: enable=true with a failed post tells the listener false,
							// while enable=false with success also tells false.
							eventListener.onEnableService(succeeded ? enable : !enable);
						}
					});
				}
			}
		});
	}

	/**
	 * Reports a received server push (its ck, sub_ck and receive time) to the LiveOps server. The
	 * push's title and message are not sent.
	 */
	@Override
	public void setTrackingInfo(Context context, String ck, String subCk, long time, String title, String message) {
		JSONObject body = new JSONObject();
		try {
			body.put("ck", ck);
			body.put("sub_ck", subCk);
			body.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null listener: the result of the tracking post is never seen.
		LiveOpsHttp.post(context, "/pushConversion", body, null);
	}

	@Override
	public void setLiveOpsNotificationCallback(LiveOpsNotificationCallback liveOpsNotificationCallback) {
		this.liveOpsNotificationCallback = liveOpsNotificationCallback;
	}
}
