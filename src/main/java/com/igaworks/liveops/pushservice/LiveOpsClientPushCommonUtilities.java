/*
 * The three public entry points differ only in style. Each gets a shared builder from newBuilder,
 * optionally adds a BigText or BigPicture style, and posts the result under eventId. eventId does
 * double duty: it is the notification id and also the request code of the tap PendingIntent. So a
 * second event with the same id replaces both the shown notification and its tap intent, while
 * distinct ids coexist.
 */
package com.igaworks.liveops.pushservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.igaworks.liveops.dao.LiveOpsCommonDAO;
import com.igaworks.liveops.utils.LiveOpsLogger;
import com.igaworks.liveops.utils.LiveOpsUtils;

/**
 * Posts the notifications of client pushes (LiveOpsReceiver), under their eventId, with the
 * notification settings that GCMIntentService applies to server pushes.
 */
public class LiveOpsClientPushCommonUtilities {

	public static void generateBasicNotification(Context context, String contentText, int eventId) {
		NotificationCompat.Builder mBuilder = newBuilder(context, contentText, eventId);
		notify(context, mBuilder, eventId);
	}

	/**
	 * The expanded view shows bigContentTitle, bigText and summaryText; the collapsed view still
	 * shows contentText.
	 */
	public static void generateBigTextStyleNotification(Context context, String contentText, String bigContentTitle, String bigText, String summaryText, int eventId) {
		NotificationCompat.Builder mBuilder = newBuilder(context, contentText, eventId);
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(bigContentTitle).bigText(bigText).setSummaryText(summaryText));
		notify(context, mBuilder, eventId);
	}

	/**
	 * Takes an already decoded bitmap; nothing is loaded here.
	 */
	public static void generateBigPictureStyleNotification(Context context, String contentText, Bitmap bigPicture, String bigContentTitle, String summaryText, int eventId) {
		NotificationCompat.Builder mBuilder = newBuilder(context, contentText, eventId);
		mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setBigContentTitle(bigContentTitle).setSummaryText(summaryText));
		notify(context, mBuilder, eventId);
	}

	/**
	 * The part all three share: the app's label as title, the small icon named in the settings (the
	 * app icon when no drawable has that name), the large icon and colour settings, priority and
	 * visibility, and a tap that opens the app.
	 */
	private static NotificationCompat.Builder newBuilder(Context context, String contentText, int eventId) {
		ApplicationInfo ai = context.getApplicationInfo();
		// getIdentifier returns 0 when the app's package has no drawable of that name, which the
		// check below turns into the app icon.
		int iconId = context.getResources().getIdentifier(LiveOpsCommonDAO.getInstance().getNotificationIconName(context), "drawable", context.getPackageName());
		if (iconId <= 0)
			iconId = ai.icon;

		Intent intent;
		// The tap goes to the trampoline activity when LiveOpsUtils reports it usable, and
		// otherwise straight to the app's launch intent.
		if (LiveOpsUtils.checkIgawLiveOpsPushMessageLauncherActivity(context))
			intent = new Intent(context, IgawLiveOpsPushMessageLauncherActivity.class);
		else
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity, which then
		// gets onNewIntent instead of a fresh onCreate.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code eventId with FLAG_UPDATE_CURRENT means a repeated id refreshes the existing
		// tap intent. setAutoCancel removes the notification once it is tapped.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(iconId)
				.setContentTitle(context.getPackageManager().getApplicationLabel(ai))
				.setContentText(contentText)
				.setPriority(LiveOpsCommonDAO.getInstance().getPriorityNotiOption(context))
				.setVisibility(LiveOpsCommonDAO.getInstance().getVisibilityNotiOption(context))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		// The large icon is optional: with no bitmap for the configured name, only the small icon
		// shows.
		Bitmap largeIconBitmap = LiveOpsUtils.getImageResourceForLiveOps(context, LiveOpsCommonDAO.getInstance().getLargeIconName(context));
		if (largeIconBitmap != null) {
			mBuilder.setLargeIcon(largeIconBitmap);
			LiveOpsLogger.logging(context, "LiveOps", "Use largeIcon.", LiveOpsLogger.LOG_D, true);
		}

		int brandColorCode = LiveOpsCommonDAO.getInstance().getNotificationIconBackgroundColor(context);
		// -1 means no colour is set, and below Lollipop setColor is skipped. Example: code
		// 0xFF3366CC is logged as ff3366cc.
		if (brandColorCode != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setColor(brandColorCode);
			LiveOpsLogger.logging(context, "LiveOps", "Use custom brand color. Color code: " + Integer.toHexString(brandColorCode), LiveOpsLogger.LOG_D, true);
		}
		return mBuilder;
	}

	private static void notify(Context context, NotificationCompat.Builder mBuilder, int eventId) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(eventId, mBuilder.build());
	}
}
