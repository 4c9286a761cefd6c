/*
 * Stores LiveOps settings in the "liveops_common" SharedPreferences file through a lazily created
 * singleton. Every setter goes through put, which writes one key and commits it synchronously.
 * Every getter reads with a fixed default, so a key that was never set still reads as a known
 * value. The Context is passed on each call; the object itself keeps no fields.
 */
package com.igaworks.liveops.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

/**
 * LiveOps settings kept in the app's SharedPreferences: push switches, notification look,
 * registration and the popup spaces last fetched from the server.
 */
public class LiveOpsCommonDAO {

	private static final String PREFS = "liveops_common";

	private static LiveOpsCommonDAO instance;

	/**
	 * Created without locking; since the object has no state, every instance reads and writes the
	 * same preferences file.
	 */
	public static LiveOpsCommonDAO getInstance() {
		if (instance == null)
			instance = new LiveOpsCommonDAO();
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The runtime type picks the editor method: Boolean, Integer, or otherwise a cast to String,
	 * so a Long value would throw ClassCastException. A null value goes to putString, which
	 * SharedPreferences treats as removing the key, so setNotificationIconName(null) later reads
	 * back "".
	 */
	private void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else
			editor.putString(key, (String) value);
		// commit writes to disk before returning. Each put commits on its own, so
		// setNotificationOption makes two separate writes.
		editor.commit();
	}

	public boolean getLocalPushEnable(Context context) {
		// Local push counts as enabled until it is switched off.
		return prefs(context).getBoolean("local_push_enable", true);
	}

	public void setLocalPushEnable(Context context, boolean enable) {
		put(context, "local_push_enable", enable);
	}

	public boolean getUseCustomNotificationFlag(Context context) {
		return prefs(context).getBoolean("use_custom_notification", false);
	}

	public void setUseCustomNotificationFlag(Context context, boolean flag) {
		put(context, "use_custom_notification", flag);
	}

	public String getNotificationIconName(Context context) {
		return prefs(context).getString("notification_icon_name", "");
	}

	public void setNotificationIconName(Context context, String name) {
		put(context, "notification_icon_name", name);
	}

	public String getLargeIconName(Context context) {
		return prefs(context).getString("large_icon_name", "");
	}

	public void setLargeIconName(Context context, String name) {
		put(context, "large_icon_name", name);
	}

	/** -1: no colour set. */
	public int getNotificationIconBackgroundColor(Context context) {
		// -1 is also the int value of opaque white (0xFFFFFFFF), so the two read back the same.
		return prefs(context).getInt("notification_icon_color", -1);
	}

	public void setNotificationIconBackgroundColor(Context context, int color) {
		put(context, "notification_icon_color", color);
	}

	public int getPriorityNotiOption(Context context) {
		// Defaults come from NotificationCompat: PRIORITY_DEFAULT here and VISIBILITY_PRIVATE for
		// visibility.
		return prefs(context).getInt("notification_priority", NotificationCompat.PRIORITY_DEFAULT);
	}

	public int getVisibilityNotiOption(Context context) {
		return prefs(context).getInt("notification_visibility", NotificationCompat.VISIBILITY_PRIVATE);
	}

	public void setNotificationOption(Context context, int priority, int visibility) {
		put(context, "notification_priority", priority);
		put(context, "notification_visibility", visibility);
	}

	public boolean getUseStackingNotiOption(Context context) {
		// Stacking stays off and its texts read "" until setStackingNotificationOption has run.
		return prefs(context).getBoolean("stacking_allow", false);
	}

	public boolean getTitleForStackingOption(Context context) {
		return prefs(context).getBoolean("stacking_title_for_lines", false);
	}

	public String getStackingContenTitle(Context context) {
		return prefs(context).getString("stacking_title", "");
	}

	public String getStackingContenText(Context context) {
		return prefs(context).getString("stacking_text", "");
	}

	public String getStackingBigContentTitle(Context context) {
		return prefs(context).getString("stacking_big_title", "");
	}

	public String getStackingBigContentSummaryText(Context context) {
		return prefs(context).getString("stacking_summary", "");
	}

	public void setStackingNotificationOption(Context context, boolean allow, boolean titleForStacking, String title, String text, String bigTitle, String summary) {
		put(context, "stacking_allow", allow);
		put(context, "stacking_title_for_lines", titleForStacking);
		// Nulls are stored as "", so each stacking getter returns "" whether the text was never
		// set or was set to null.
		put(context, "stacking_title", title == null ? "" : title);
		put(context, "stacking_text", text == null ? "" : text);
		put(context, "stacking_big_title", bigTitle == null ? "" : bigTitle);
		put(context, "stacking_summary", summary == null ? "" : summary);
	}

	public String getRegistrationId(Context context) {
		// "" means no registration id has been stored.
		return prefs(context).getString("registration_id", "");
	}

	public void setRegistrationId(Context context, String registrationId) {
		put(context, "registration_id", registrationId);
	}

	public int getPopupInfoRevision(Context context) {
		// 0 until a revision has been stored.
		return prefs(context).getInt("popup_revision", 0);
	}

	public void setPopupInfoRevision(Context context, int revision) {
		put(context, "popup_revision", revision);
	}

	public String getPopUpSpaces(Context context) {
		// "" until the popup spaces have been fetched and stored.
		return prefs(context).getString("popup_spaces", "");
	}

	public void setPopUpSpaces(Context context, String spaces) {
		put(context, "popup_spaces", spaces);
	}

	public String getAdid(Context context) {
		// "" until an advertising id has been stored.
		return prefs(context).getString("adid", "");
	}

	public void setAdid(Context context, String adid) {
		put(context, "adid", adid);
	}
}
