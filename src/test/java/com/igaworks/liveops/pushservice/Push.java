/*
 * Shared setup and lookups for the push tests. reset clears two private statics through reflection
 * and marks the app as not in the foreground. gcm hands a message first to
 * LiveOpsGCMBroadcastReceiver and then, on the calling thread, to the GCMIntentService the
 * receiver started. alarm finds a scheduled client push by its event id, fire delivers that alarm
 * to LiveOpsReceiver, and notifications, text and awaitNotification read back what was posted.
 */
package com.igaworks.liveops.pushservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igaworks.liveops.dao.PushMsgList;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** What the push tests share: resetting static state, GCM messages, alarms and notifications. */
final class Push {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void reset() throws Exception {
		// Clearing these statics, together with the foreground flag, keeps one test's push service
		// and last conversion from reaching the next.
		setStatic(LiveOpsPushService.class, "framework", null);
		setStatic(PushMsgList.class, "lastConversion", null);
		LiveOpsReceiver.isAppForeground = false;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	static String text(Notification notification, String key) {
		// String.valueOf turns a missing extra into "null", so an absent text fails an equality
		// check rather than throwing.
		return String.valueOf(notification.extras.getCharSequence(key));
	}

	/** A GCM message with these key/value extras, as Android delivers it: receiver, then service. */
	static void gcm(String... keyValues) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// The arguments are read in key, value pairs; an odd count runs past the array on its last
		// key.
		for (int i = 0; i < keyValues.length; i += 2)
			intent.putExtra(keyValues[i], keyValues[i + 1]);
		new LiveOpsGCMBroadcastReceiver().onReceive(app(), intent);
		// The intent started by the receiver is handled at once on this thread, so its results are
		// there when gcm returns.
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app()).getNextStartedService()).create().handleIntent();
	}

	static ScheduledAlarm alarm(int eventId) {
		// An alarm is matched by the request code of its PendingIntent, which is expected to equal
		// the event id; null means none is scheduled, as after a cancel.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (shadowOf(alarm.operation).getRequestCode() == eventId)
				return alarm;
		return null;
	}

	/** Delivers the alarm's intent to LiveOpsReceiver. */
	static void fire(ScheduledAlarm alarm) {
		new LiveOpsReceiver().onReceive(app(), shadowOf(alarm.operation).getSavedIntent());
	}

	/** Waits up to 10 s for a notification that another thread posts. */
	static Notification awaitNotification(int id) throws InterruptedException {
		// 500 polls, 20 ms apart; fail throws, so the final return is never reached.
		for (int i = 0; i < 500; i++) {
			Notification notification = notifications().getNotification(id);
			if (notification != null)
				return notification;
			Thread.sleep(20);
		}
		fail("no notification " + id);
		return null;
	}
}
