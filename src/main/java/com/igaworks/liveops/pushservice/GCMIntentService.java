/*
 * Turns each incoming Google Cloud Messaging push into a stored message and then either a system
 * notification or a broadcast forwarded to the app. onHandleIntent checks the local enable flag,
 * reports tracking and drops repeated ck values, stores the message, then forwards the extras or
 * calls generateNotification. generateNotification merges per-message options with stored settings
 * from LiveOpsCommonDAO and hands off to makeNotification. That method picks an inbox-style
 * stacked notification, a plain one on old platforms, a big-text one, or a big-picture one built
 * on a background thread. The numeric ck doubles as notification id and PendingIntent request
 * code, and completeWakefulIntent is called in the finally block.
 */
package com.igaworks.liveops.pushservice;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.dao.LiveOpsCommonDAO;
import com.igaworks.liveops.dao.PushMsgList;
import com.igaworks.liveops.model.PushEventComparator;
import com.igaworks.liveops.model.PushMsgModel;
import com.igaworks.liveops.utils.LiveOpsLogger;
import com.igaworks.liveops.utils.LiveOpsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService runs onHandleIntent on its own worker thread, one intent at a time, so a long step
 * in one message delays the next.
 */
public class GCMIntentService extends IntentService {


	/**
	 * The string passed to super names the worker thread that IntentService creates.
	 */
	public GCMIntentService() {
		super("GcmIntentService");

	}

	/**
	 * Only MESSAGE_TYPE_MESSAGE with non-empty extras is processed. The inner try catches failures
	 * in message handling, and the outer try catches anything thrown before it, including an
	 * OutOfMemoryError.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try {

			// getExtras returns null for an intent without extras; isEmpty then throws, the outer
			// catch logs it, and finally still runs.
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			String messageType = gcm.getMessageType(intent);


			if (!extras.isEmpty()) {
				// Send-error and deleted message types are matched but take no action.
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
						.equals(messageType)) {

				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {

				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {

					// Process message
					try{
						
						// When the stored local flag is off, the message is neither tracked,
						// stored nor shown. The flag is passed to enableService and the worker
						// blocks for 15 seconds before returning, which also holds back queued
						// intents.
						boolean isLocalEnable = LiveOpsCommonDAO.getInstance()
								.getLocalPushEnable(this);

						if (!isLocalEnable) {

							
							Log.i("LiveOps",
									"GCMIntentService received GCM message but local enable = "
											+ isLocalEnable);
							
							IgawLiveOps
							.enableService(this, isLocalEnable);
								Thread.sleep(15000);
							
							
							return;
						}
					
						Bundle msg = intent.getExtras();
						// ck and sub_ck are the message's tracking keys. ck may be missing, "0",
						// or a value later parsed as the notification id.
						String ck = msg.getString("ck");
						String sub_ck = msg.getString("sub_ck");

						Date date = new Date();
						// Milliseconds since the epoch; the same value goes to tracking and to the
						// stored list as the receive time.
						long time = date.getTime();




					// Missing title or msg become empty strings so later equals and Html.fromHtml
					// calls never get null.
					String title = msg.getString("title");
					if (title == null) {
							title = "";
						}

					String message = msg.getString("msg");
					if (message == null) {
							message = "";
						}



					// Only a real ck, meaning non-null and not "0", is tracked and checked for
					// duplicates; an absent or "0" ck skips both and is always stored and shown.
					if(ck != null && !ck.equals("0")){

						// Tracking is reported before the duplicate checks below, so a repeated ck
						// still reaches setTrackingInfo even though it is not stored or shown
						// again.
						LiveOpsPushService.framework().setTrackingInfo(this, ck, sub_ck,
								time, title, message);

						try {
							ArrayList<String> pushMsgList = PushMsgList
									.getPushMsgList(this);
							// A ck already in the stored list or equal to the last cached
							// conversion ends handling here, before anything is stored or shown.
							// The list holds JSON entries, so a stored ck reads "ck":"<ck>" there.
							// If either lookup throws, the error is swallowed and processing
							// continues.
							if (pushMsgList != null && pushMsgList.toString().contains("\"ck\":" + JSONObject.quote(ck))) {
								Log.d("LiveOps",
										"CK exists. Skip adding to PushMsgList");

								return;
							}
							
							
							String cachedCK = PushMsgList.getLastConversion();
							
							if(cachedCK != null && cachedCK.equals(ck)){
								Log.d("LiveOps",
										"CK exists in cache");

								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}


					// A missing ck is stored as "0"; makeNotification parses it to notification id
					// 0, while ck "1234" gives id 1234.
					if(ck == null)
						ck = "0";
					
					
						// The message is stored before display, so the list size seen by
						// makeNotification already counts it: the first message gives size 1 and
						// is not stacked.
						PushMsgList.addPushMsg2List(this, ck, sub_ck, time,
								title, message);

					boolean useCustomNotiFlag = LiveOpsCommonDAO.getInstance().getUseCustomNotificationFlag(this);

					// useCustomNotificationFlag 설정 확인 후 노티 메시지 처리 분리!
					if(useCustomNotiFlag){
						// GCM 에서 받은 푸시 메시지 정보를 커스텀 리시버로 전달한다.
						Log.i("LiveOps", "IgawLiveOps.setCustomNotificationFlag api was called. " +
								"Forward push message information." );
						// The forwarded broadcast carries a copy of all push extras and is limited
						// to this app's package by setPackage. Being ordered, its receivers run
						// one at a time.
						Intent forwardIntent = new Intent("com.igaworks.liveops.gcm.intent.RECEIVE");

						forwardIntent.putExtras(msg);

						// The tracking keys and sender id are stripped, so custom receivers get
						// only the display fields.
						forwardIntent.removeExtra("ck");
						forwardIntent.removeExtra("sub_ck");

						forwardIntent.removeExtra("com.igaworks.liveops.sender.id");
						forwardIntent.setPackage(getPackageName());
						sendOrderedBroadcast(forwardIntent, null);

					}else{
						// Default path: the system notification is built from the raw extras plus
						// the cleaned title and message.
						generateNotification(this, msg, ck, title, message);

					}
					
				
					}catch(Exception e){
							e.printStackTrace();
							Log.e("LiveOps", "GCMIntentService >> onMessage() : error!" );
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LiveOps", "GCMIntentService - onHandleIntent Error: " + e.getMessage());
		}
		catch(OutOfMemoryError ee){
			// An OutOfMemoryError is only logged; the finally block still runs.
			Log.w("IGAW_QA", "OOM Error: "+ee.getMessage());
		}
		finally {
			// Release the wake lock provided by the WakefulBroadcastReceiver.

			try {
				// Failures here are logged and not rethrown, so onHandleIntent always returns
				// normally.
				LiveOpsGCMBroadcastReceiver.completeWakefulIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("LiveOps", "Skip completeWakefulIntent");
			}
		}
	}

	/**
	 * Background thread that downloads the push image and posts a big-picture notification. It is
	 * an inner class so that it can reach the service's createBigTextPushNotification, which shows
	 * the message with the same id if anything throws.
	 */
	class DownloadImageFromUrl extends Thread {

		private Context context;
		private String url;
		private int iconId;
		private String title;
		private String contentText;
		/**
		 * makeNotification passes the collapsed title here, so the expanded title matches it
		 * unless a caller supplies another.
		 */
		private String bigPictureTitle;
		private int notificationId;
		private boolean genSound;
		private boolean genVibe;
		private String deepLinkStr;
		private String deepLinkUrl;
		/**
		 * priority and visibility are NotificationCompat values read from stored options, passed
		 * through unchanged.
		 */
		private int priority;
		private int visibility;

		public DownloadImageFromUrl(Context context, String url, int iconId, String title, String contentText, String bigPictureTitle, int notificationId, boolean genSound, boolean genVibe, String deepLinkStr, String deepLinkUrl, String cks, int priority, int visibility) {

			this.context = context;
			this.url = url;
			this.iconId = iconId;
			this.title = title;
			this.contentText = contentText;
			this.bigPictureTitle = bigPictureTitle;
			this.notificationId = notificationId;
			this.genSound = genSound;
			this.genVibe = genVibe;
			this.deepLinkStr = deepLinkStr;
			this.deepLinkUrl = deepLinkUrl;
			this.priority = priority;
			this.visibility = visibility;
		}

		@Override
		public void run() {

			try {

				// The network fetch runs on this thread, not on the IntentService worker.
				Bitmap bitmap = LiveOpsUtils.getBitmapFromURL(this.url);

				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(this.iconId).setContentTitle(Html.fromHtml(this.title)).setContentText(Html.fromHtml(this.contentText)).setPriority(this.priority).setVisibility(this.visibility).setAutoCancel(true);


				NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
				bigPictureStyle.bigPicture(bitmap);

				// A non-empty bigPictureTitle is rendered as HTML; an empty one falls back to the
				// title string passed as is.
				if(!this.bigPictureTitle.equals("")) {
					bigPictureStyle.setBigContentTitle(Html.fromHtml(bigPictureTitle));
				}
				else
					bigPictureStyle.setBigContentTitle(this.title);
				bigPictureStyle.setSummaryText(Html.fromHtml(this.contentText));
				mBuilder.setStyle(bigPictureStyle);

				// The tap target is the library's launcher activity when
				// checkIgawLiveOpsPushMessageLauncherActivity reports it, otherwise the app's own
				// launch intent.
				Intent intent = null;
				// LiveOpsPushMessageLauncherActivity check
				if(LiveOpsUtils.checkIgawLiveOpsPushMessageLauncherActivity(GCMIntentService.this.getApplicationContext())){
					intent = new Intent(context, IgawLiveOpsPushMessageLauncherActivity.class);
				}else
					intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

				// Deep link extras are attached only when non-empty, so the opened activity can
				// test for their presence.
				if (!this.deepLinkStr.equals(""))
					intent.putExtra("com.igaworks.liveops.deepLink", this.deepLinkStr);
				if (!this.deepLinkUrl.equals(""))
					intent.putExtra("com.igaworks.liveops.deepLinkUrl", this.deepLinkUrl);
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity
				// instead of stacking a new copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Using the notification id as request code keeps PendingIntents of different
				// messages apart. FLAG_CANCEL_CURRENT replaces an older one with the same id, so
				// the tap delivers this message's extras.
				PendingIntent resultIntent = PendingIntent.getActivity(context, this.notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

				mBuilder.setContentIntent(resultIntent);

				// A stored value of -1 means no brand color; any other value is applied only on
				// Lollipop and later.
				int brandColorCode = LiveOpsCommonDAO.getInstance()
						.getNotificationIconBackgroundColor(context);

				Bitmap largeIconBitmap = null;

				// Errors while loading the large icon are swallowed and the notification is shown
				// without it.
				try {
					String largeIconName = LiveOpsCommonDAO.getInstance()
							.getLargeIconName(context);
					if (!largeIconName.equals("")) {
						largeIconBitmap = LiveOpsUtils.getImageResourceForLiveOps(context,
								largeIconName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (largeIconBitmap != null) {
					mBuilder.setLargeIcon(largeIconBitmap);
					LiveOpsLogger.logging(context, "LiveOps",
							"Use largeIcon.", LiveOpsLogger.LOG_D, true);
				}
				
				if (brandColorCode != -1
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mBuilder.setColor(brandColorCode);

					LiveOpsLogger.logging(context, "LiveOps",
							"Use custom brand color. Color code: " + Integer.toHexString(brandColorCode), LiveOpsLogger.LOG_D, true);
				}

				Notification notification = mBuilder.build();

				// Auto-cancel is set both on the builder and on the built flags; sound and
				// vibration are added to the defaults after build.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				if (this.genSound == true) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				if (this.genVibe == true) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}

				// Posting with an id already in use replaces that notification, so a message with
				// the same ck overwrites the earlier one.
				notificationManager.notify(this.notificationId, notification);
			}
			catch(Exception e){
				e.printStackTrace();
				// The big-text fallback uses the same id and deep links, so the message still
				// appears without the picture.
				createBigTextPushNotification(context, deepLinkUrl, deepLinkStr, this.title, this.iconId, this.contentText, this.genSound, this.genVibe, this.notificationId, this.priority, this.visibility);
			}
		}

	}

	/**
	 * Parses each stored JSON string into a PushMsgModel, keeping input order. An entry that fails
	 * to parse or lacks title, msg, receive_time or an int ck is skipped, so the result can be
	 * shorter than the input.
	 */
	private ArrayList<PushMsgModel> convert2Model(ArrayList<String> pushMsgList){
		ArrayList<PushMsgModel> list = new ArrayList<PushMsgModel>();

		for(String temp : pushMsgList){
			try {

				String title = "";
				String msg = "";
				long receiveTime = -1;
				int ck = 0;

				JSONObject jsonObject = new JSONObject(temp);

				title = jsonObject.getString("title");
				msg = jsonObject.getString("msg");
				receiveTime = jsonObject.getLong("receive_time");
				ck = jsonObject.getInt("ck");

				PushMsgModel model = new PushMsgModel(ck, title, msg, receiveTime);
				list.add(model);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;

	}

	/**
	 * Display switches default to true and are overridden by message strings through
	 * Boolean.parseBoolean. Only "true" in any case gives true: genSound "yes" gives false. Icon,
	 * priority, visibility and stacking come from stored settings.
	 */
	private void generateNotification(Context context, Bundle msg, String cks, String title, String message) {

		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		int iconId = 0;
		String imgURL = "";
		boolean genWhileRun = true;
		boolean genVibe = true;
		boolean genSound = true;
		String deepLinkUrlStr = "";
		String deepLinkStr = null;
		
		int priority = LiveOpsCommonDAO.getInstance()
				.getPriorityNotiOption(context);
		int visibility = LiveOpsCommonDAO.getInstance()
				.getVisibilityNotiOption(context);
		boolean isUseStackingOption = LiveOpsCommonDAO.getInstance()
				.getUseStackingNotiOption(context);
		

		if(msg != null){
			
			// An absent img becomes "", which later selects the text-only path.
			imgURL = msg.getString("img");
			
			if(imgURL == null){
				imgURL = "";
			}
			
			
			String tempStr = msg.getString("genWhileRun");
			if(tempStr != null){
				genWhileRun = Boolean.parseBoolean(tempStr);
			}

			String genVibeTempStr = msg.getString("genVibe");
			String genSoundTempStr = msg.getString("genSound");

			if(genVibeTempStr != null){
				genVibe = Boolean.parseBoolean(genVibeTempStr);
			}
			
			if(genSoundTempStr != null){
				genSound = Boolean.parseBoolean(genSoundTempStr);
			}
			
			deepLinkUrlStr = msg.getString("deepLinkUrl");
			if(deepLinkUrlStr == null){
				deepLinkUrlStr = "";
			}
			
			deepLinkStr = msg.getString("deepLink");
			if(deepLinkStr == null){
				deepLinkStr = "";
			}

		}

		try {
			// If the package lookup fails, ai stays null and iconId stays 0, and the title cannot
			// fall back to the app label.
			ai = pm.getApplicationInfo(context.getPackageName(), 0);


			String iconName = LiveOpsCommonDAO.getInstance()
					.getNotificationIconName(context);
			// getIdentifier returns 0 when no drawable of that name exists in this package.
			iconId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

			// 설정한 알림 아이콘 리소스가 없으면 앱 아이콘을 사용한다.
			if (iconId  > 0) {
				LiveOpsLogger.logging(context, "LiveOps",
						"Custom notification icon.", LiveOpsLogger.LOG_I, true);

			} else {
				iconId = ai.icon;
			}

		} catch (PackageManager.NameNotFoundException e) {
			ai = null;
			e.printStackTrace();
		}

		// An empty title is replaced by the app's label when the application info was found.
		if (title.equals("")) {

			if (ai != null) {
				title = (String) pm.getApplicationLabel(ai);
			}

		}

		// With genWhileRun false the notification is suppressed while the app is in the
		// foreground; the message has already been stored either way.
		if (genWhileRun) {
			makeNotification(context, title, message, iconId, imgURL, deepLinkUrlStr, deepLinkStr, genSound, genVibe, cks, priority, visibility, isUseStackingOption);
		} else {
			if (!LiveOpsUtils.isForeground(context))
				makeNotification(context, title, message, iconId, imgURL, deepLinkUrlStr, deepLinkStr, genSound, genVibe, cks, priority, visibility, isUseStackingOption);
		}
	}

	/**
	 * Chooses the notification style for one message. The id comes from cks: "57" gives 57, while
	 * a non-numeric or null value fails to parse and gives 0. The stored list, which includes this
	 * message, decides stacking.
	 */
	private void makeNotification(Context context, String title, String message, int iconId, String imgURL, String deepLinkUrlStr, String deepLinkStr, boolean genSound, boolean genVibe, String cks, int priority, int visibility, boolean isUseStacking) {

		try{
			int notificationId = 0;

			try {
				notificationId = Integer.parseInt(cks);
			} catch (Exception e) {
				e.printStackTrace();
				notificationId = 0;
			}

			ArrayList<String> pushMsgList = PushMsgList.getPushMsgList(context);

			if(pushMsgList.size() == 1){
				LiveOpsLogger.logging(context, "LiveOps", "PushMsgList size = " + pushMsgList.size(), LiveOpsLogger.LOG_D, true);
			}

			// Stacking needs the option on and more than one stored message; with three stored
			// entries the inbox style is used, with one the single-message paths are used.
			if (isUseStacking &&
					pushMsgList.size() > 1) {
				makeInboxStyleNotification(context, title, message, iconId, imgURL, deepLinkUrlStr, deepLinkStr,  genSound, genVibe, cks, priority, visibility, pushMsgList);
			} else {

				// Below Jelly Bean the plain builder is used without an expanded style; from Jelly
				// Bean on, the choice is between big text and big picture.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setContentTitle(Html.fromHtml(title)).setContentText(Html.fromHtml(message)).setSmallIcon(iconId).setVisibility(visibility).setPriority(priority).setAutoCancel(true);

					int brandColorCode = LiveOpsCommonDAO.getInstance()
							.getNotificationIconBackgroundColor(context);

					Bitmap largeIconBitmap = null;

					try {
						String largeIconName = LiveOpsCommonDAO.getInstance()
								.getLargeIconName(context);
						if (!largeIconName.equals("")) {
							largeIconBitmap = LiveOpsUtils.getImageResourceForLiveOps(context,
									largeIconName);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (largeIconBitmap != null) {
						mBuilder.setLargeIcon(largeIconBitmap);
						LiveOpsLogger.logging(context, "LiveOps",
								"Use largeIcon.", LiveOpsLogger.LOG_D, true);
					}

					if (brandColorCode != -1
							&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						mBuilder.setColor(brandColorCode);

						LiveOpsLogger.logging(context, "LiveOps",
								"Use custom brand color. Color code: " + Integer.toHexString(brandColorCode), LiveOpsLogger.LOG_D, true);
					}


					Intent intent = null;
					// LiveOpsPushMessageLauncherActivity check
					if(LiveOpsUtils.checkIgawLiveOpsPushMessageLauncherActivity(getApplicationContext())){
						intent = new Intent(this, IgawLiveOpsPushMessageLauncherActivity.class);
					}else
						intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

					if (!deepLinkStr.equals(""))
						intent.putExtra("com.igaworks.liveops.deepLink", deepLinkStr);
					if (!deepLinkUrlStr.equals(""))
						intent.putExtra("com.igaworks.liveops.deepLinkUrl", deepLinkUrlStr);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Same request-code and replace rule as the other paths: the PendingIntent is
					// keyed by the notification id.
					PendingIntent resultIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

					mBuilder.setContentIntent(resultIntent);

					Notification notification = mBuilder.build();

					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					if (genSound == true) {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}

					if (genVibe == true) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}

					notificationManager.notify(notificationId, notification);
				} else {

					// An empty image URL shows big text at once; otherwise the download thread
					// posts later and this method returns without waiting.
					if (imgURL.equals("")) {
						createBigTextPushNotification(context, deepLinkUrlStr, deepLinkStr, title, iconId, message, genSound, genVibe, notificationId, priority, visibility);
					} else {
						try {
							// title is passed twice, as content title and as the big-picture
							// title.
							DownloadImageFromUrl downloadTask = new DownloadImageFromUrl(context, imgURL, iconId, title, message, title, notificationId, genSound, genVibe, deepLinkStr, deepLinkUrlStr, cks, priority, visibility);

							// Marked daemon so the running download does not keep the process
							// alive on its own.
							downloadTask.setDaemon(true);
							downloadTask.start();
						} catch (Exception e) {
							Log.e("IGAWORKS_LiveOps >> GCMIntentService >> BigPicturePushNotifcation", "ASPushService.BIG_PICTURE_STYLE >> Thread Error:" + e.getMessage());
							// If the thread cannot be created or started, the message is shown as
							// big text with the same id.
							createBigTextPushNotification(context, deepLinkUrlStr, deepLinkStr, title, iconId, message, genSound, genVibe, notificationId, priority, visibility);

						}

					}
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
			Log.e("LiveOps", "makeNotification Error: " + e.getMessage());
					
		}
	}

	/**
	 * Builds one inbox-style notification that lists stored messages sorted by
	 * PushEventComparator. It cancels the app's existing notifications first, then posts the
	 * summary under the current message's id, so one entry stands for the stored list.
	 */
	private void makeInboxStyleNotification(Context context, String title, String message, int iconId, String imgURL, String deepLinkUrlStr, String deepLinkStr, boolean genSound, boolean genVibe, String cks, int priority, int visibility, ArrayList<String> pushMsgList) {
		try{
			int notificationId = 0;
			try {
				notificationId = Integer.parseInt(cks);
			} catch (Exception e) {
				e.printStackTrace();
				notificationId = 0;
			}

			ArrayList<PushMsgModel> pushMsgModels = convert2Model(pushMsgList);
			Collections.sort(pushMsgModels, new PushEventComparator());

			try{
				NotificationManager nFManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// cancelAll removes every notification this app has posted, not only those from
				// this service; a failure here is ignored.
				nFManager.cancelAll();

			}catch (Exception e){
				e.printStackTrace();
			}


			// Stored stacking settings decide whether lines show titles or bodies and supply
			// optional override texts.
			boolean  isTitleForStacking = LiveOpsCommonDAO.getInstance().getTitleForStackingOption(context);
			String stackingContentTitle = LiveOpsCommonDAO.getInstance().getStackingContenTitle(context);
			String stackingContentText = LiveOpsCommonDAO.getInstance().getStackingContenText(context);
			String stackingBigContentTitle = LiveOpsCommonDAO.getInstance().getStackingBigContentTitle(context);
			String stackingBigContentSummaryText = LiveOpsCommonDAO.getInstance().getStackingBigContentSummaryText(context);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent = null;
			// LiveOpsPushMessageLauncherActivity check
			if(LiveOpsUtils.checkIgawLiveOpsPushMessageLauncherActivity(getApplicationContext())){
				intent = new Intent(this, IgawLiveOpsPushMessageLauncherActivity.class);
			}else
				intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());


			if (!deepLinkStr.equals(""))
				intent.putExtra("com.igaworks.liveops.deepLink", deepLinkStr);
			if (!deepLinkUrlStr.equals(""))
				intent.putExtra("com.igaworks.liveops.deepLinkUrl", deepLinkUrlStr);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent resultIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);


			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(iconId)		          
					.setAutoCancel(true)
					.setPriority(priority)
					.setVisibility(visibility)
					.setContentIntent(resultIntent)
					;

			// A non-empty stored stacking title wins over the current message's title; the content
			// text below follows the same rule.
			if (stackingContentTitle != null && !stackingContentTitle.equals("")) {
				mBuilder.setContentTitle(Html.fromHtml(stackingContentTitle));
			} else {
				mBuilder.setContentTitle(Html.fromHtml(title));
			}

			if (stackingContentText != null && !stackingContentText.equals("")) {
				mBuilder.setContentText(Html.fromHtml(stackingContentText));
			} else {
				mBuilder.setContentText(Html.fromHtml(message));
			}
			
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

			// Expanded title order: stored big title, then stored stacking title, then the message
			// title.
			if (stackingBigContentTitle != null && !stackingBigContentTitle.equals("")) {
				inboxStyle.setBigContentTitle(Html.fromHtml(stackingBigContentTitle));
			} else if (stackingContentTitle != null && !stackingContentTitle.equals("")) {
				inboxStyle.setBigContentTitle(Html.fromHtml(stackingContentTitle));
			} else {
				inboxStyle.setBigContentTitle(Html.fromHtml(title));
			}
			
			// The line is added before the check, so the loop stops after i = 5: with ten stored
			// messages six lines appear.
			for(int i = 0 ; i < pushMsgModels.size() ; i++){
				if(isTitleForStacking){
					inboxStyle.addLine(Html.fromHtml(pushMsgModels.get(i).getTitle()));
				} else {
					inboxStyle.addLine(Html.fromHtml(pushMsgModels.get(i).getMsg()));
				}
				
				if(i > 4){ // 최대 6줄까지
					break;
				}
			}

			// The summary line is set only when the stored summary text is non-empty.
			if (!stackingBigContentSummaryText.equals("")) {
				inboxStyle.setSummaryText(Html.fromHtml(stackingBigContentSummaryText));
			}

			mBuilder.setStyle(inboxStyle);

			int brandColorCode = LiveOpsCommonDAO.getInstance()
					.getNotificationIconBackgroundColor(context);

			Bitmap largeIconBitmap = null;

			try {
				String largeIconName = LiveOpsCommonDAO.getInstance()
						.getLargeIconName(context);
				if (!largeIconName.equals("")) {
					largeIconBitmap = LiveOpsUtils.getImageResourceForLiveOps(context,
							largeIconName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (largeIconBitmap != null) {
				mBuilder.setLargeIcon(largeIconBitmap);
				LiveOpsLogger.logging(context, "LiveOps",
						"Use largeIcon.", LiveOpsLogger.LOG_D, true);
			}

			if (brandColorCode != -1
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setColor(brandColorCode);

				LiveOpsLogger.logging(context, "LiveOps",
						"Use custom brand color. Color code: " + Integer.toHexString(brandColorCode), LiveOpsLogger.LOG_D, true);
			}

			Notification notification = mBuilder.build();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (genSound == true) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (genVibe == true) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			// Posted under the newest message's id, after the earlier cancelAll.
			notificationManager.notify(notificationId, notification);
		}
		catch (Exception e){
			e.printStackTrace();
			Log.e("LiveOps", "makeInboxStyleNotification" + e.getMessage());
		}
	}

	/**
	 * Shows one message with BigTextStyle. It is the normal path when there is no image and the
	 * fallback when the big-picture path fails, and it uses the same tap intent, large icon,
	 * color, sound and vibration rules.
	 */
	private void createBigTextPushNotification(Context context, String deeplinkUrlStr, String deeplinkStr, String title, int iconId, String message, boolean genSound, boolean genVibe, int notificationId, int priority, int visibility) {
		try{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent launchIntent = null;

			// LiveOpsPushMessageLauncherActivity check
			if(LiveOpsUtils.checkIgawLiveOpsPushMessageLauncherActivity(getApplicationContext())){
				launchIntent = new Intent(this, IgawLiveOpsPushMessageLauncherActivity.class);
			}else
				launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (!deeplinkStr.equals(""))
				launchIntent.putExtra("com.igaworks.liveops.deepLink", deeplinkStr);
			if (!deeplinkUrlStr.equals(""))
				launchIntent.putExtra("com.igaworks.liveops.deepLinkUrl", deeplinkUrlStr);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Request code is the notification id and FLAG_CANCEL_CURRENT replaces an older
			// PendingIntent with that id, so each notification opens with its own deep link
			// extras.
			PendingIntent resultIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setContentTitle(Html.fromHtml(title)).setSmallIcon(iconId).setContentText(Html.fromHtml(message))
					.setAutoCancel(true)
					.setPriority(priority)
					.setVisibility(visibility)
					.setContentIntent(resultIntent);

			NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
			// The collapsed view shows the content text; expanding shows the whole message through
			// bigText.
			notiStyle.bigText(Html.fromHtml(message));
			mBuilder.setStyle(notiStyle);
			int brandColorCode = LiveOpsCommonDAO.getInstance()
					.getNotificationIconBackgroundColor(context);

			Bitmap largeIconBitmap = null;

			try {
				String largeIconName = LiveOpsCommonDAO.getInstance()
						.getLargeIconName(context);
				if (!largeIconName.equals("")) {
					largeIconBitmap = LiveOpsUtils.getImageResourceForLiveOps(context,
							largeIconName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (largeIconBitmap != null) {
				mBuilder.setLargeIcon(largeIconBitmap);
				LiveOpsLogger.logging(context, "LiveOps",
						"Use largeIcon.", LiveOpsLogger.LOG_D, true);
			}

			if (brandColorCode != -1
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setColor(brandColorCode);

				LiveOpsLogger.logging(context, "LiveOps",
						"Use custom brand color. Color code: " + Integer.toHexString(brandColorCode), LiveOpsLogger.LOG_D, true);
			}

			Notification notification = mBuilder.build();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (genSound == true) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (genVibe == true) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			// Posting with an existing id replaces that notification instead of adding another.
			notificationManager.notify(notificationId, notification);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LiveOps", "bigText: Error " + e.getMessage());
		}
	}

}
