/*
 * Turns a broadcast carrying notification extras into a status bar notification built by
 * LiveOpsClientPushCommonUtilities. onReceive first decides whether to show it at all, from the
 * alwaysIsShown extra and the static foreground flag. makeNotifcation then picks basic, big text
 * or big picture by the style extra. The big picture case downloads its image on its own thread,
 * scales it to 256 pixels high and posts from there, falling back to big text when that fails.
 */
package com.igaworks.liveops.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.igaworks.liveops.utils.LiveOpsLogger;
import com.igaworks.liveops.utils.LiveOpsUtils;

/*
 * Push Notification을 peformance시키는 클래스이다.
 */
public class LiveOpsReceiver extends BroadcastReceiver {

	/**
	 * Read by LiveOpsUtils.isForeground. IgawLiveOps.resume sets it and the bridge's pause clears it.
	 */
	public static boolean isAppForeground = false;

	public void onReceive(Context context, Intent intent) {

		try {

			boolean alwaysIsShown = intent.getBooleanExtra("alwaysIsShown", false);
			// isForeground only returns the static isAppForeground, which a new process starts as
			// false, so a broadcast arriving before anything sets it is treated as background.
			boolean isOnForeground = LiveOpsUtils.isForeground(context);

			LiveOpsLogger.logging(context, "IgawLiveOps", "LiveOpsReceiver onReceive >> alwaysIsShown " + alwaysIsShown + " -isOnForeground: " + isOnForeground, LiveOpsLogger.LOG_I, false);
			// When alwaysIsShown is true the notification is posted in any case; when it is false
			// it is posted only in background, so alwaysIsShown=false with the app in front shows
			// nothing.
			if(alwaysIsShown) {

				makeNotifcation(context, intent);
			}else {

				if(!isOnForeground)
					makeNotifcation(context, intent);

			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LiveOps", "LiveOpsReceiver >> onReceive() Error: " + e.getMessage());
		}
	}

	/**
	 * Missing extras default to eventId 0 and style 0, so an intent with no style gets a basic
	 * notification; a style other than 0, 1 or 2 matches no case and posts nothing.
	 */
	private  void makeNotifcation(Context context, Intent intent) {

		int eventId = intent.getIntExtra("eventId", 0);
		int type = intent.getIntExtra("style", 0);

		String contentText = intent.getStringExtra("contentText");
		String bigContentTitle = "";
		String bigText = "";
		String summaryText = "";
		String bigPictureUrl = "";

		// style: 0 = basic, 1 = big text, 2 = big picture
		switch (type) {
		case 0 :
			LiveOpsClientPushCommonUtilities.generateBasicNotification(context, contentText, eventId);
			break;

		case 1 :
			bigContentTitle = intent.getStringExtra("bigContentTitle");
			bigText = intent.getStringExtra("bigText");
			summaryText = intent.getStringExtra("summaryText");
			LiveOpsClientPushCommonUtilities.generateBigTextStyleNotification(context, contentText, bigContentTitle, bigText, summaryText, eventId);
			break;

		case 2 :

			bigContentTitle = intent.getStringExtra("bigContentTitle");
			summaryText = intent.getStringExtra("summaryText");
			bigPictureUrl = intent.getStringExtra("bigPictureUrl");

			// The download runs on a separate thread because onReceive runs on the main thread,
			// where network access is not allowed; if the thread cannot be created or started, the
			// catch posts big text with contentText as the body.
			try {
				DownloadImageFromUrl downloadTask = new DownloadImageFromUrl(context, bigPictureUrl, contentText, bigContentTitle, summaryText, eventId);
				downloadTask.setDaemon(true);
				downloadTask.start();

			} catch (Exception e) {
				Log.e("IGAWORKS_LiveOps >> LiveOpsReceiver", "LiveOpsPushService.BIG_PICTURE_STYLE >> Thread Error:"+e.getMessage());
				LiveOpsClientPushCommonUtilities.generateBigTextStyleNotification(context, contentText, bigContentTitle, contentText, "", eventId);
			}

			break;
		}
	}

	class DownloadImageFromUrl extends Thread{

		private Context context_;
		private String url_;

		private String contentText_;
		private String bigContentTitle_;
		private String summaryText_;
		private int eventId_;



		public DownloadImageFromUrl(Context context, String url, String contentText, String bigContentTitle, String summaryText, int eventId) {
			context_ = context;
			url_ = url;

			contentText_ = contentText;
			bigContentTitle_ = bigContentTitle;
			summaryText_ = summaryText;
			eventId_ = eventId;
		}

		@Override
		public void run() {

			try {

				// A failed download yields null, so this line or a later one throws into the
				// catch, which posts big text without the picture.
				Bitmap bitmap = LiveOpsUtils.getBitmapFromURL(url_);

				float height = bitmap.getHeight();
				float width = bitmap.getWidth();
				// Uniform scale to a height of 256 that keeps the aspect ratio: a 2048x1024 bitmap
				// gives a rate of 0.25 and a 512x256 result.
				float rate = 256/height;

				Matrix matrix = new Matrix();
				matrix.postScale(rate, rate);
				Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)width, (int)height, matrix, true);

				LiveOpsClientPushCommonUtilities.generateBigPictureStyleNotification(context_, contentText_, scaledBitmap, bigContentTitle_, summaryText_, eventId_);

			} catch (Exception e) {

				LiveOpsClientPushCommonUtilities.generateBigTextStyleNotification(context_, contentText_, bigContentTitle_, summaryText_, "", eventId_);
			}
		}

	}
}
