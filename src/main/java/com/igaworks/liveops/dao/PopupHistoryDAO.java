/*
 * Keeps popup showing history in SQLite, one row per (space_key, campaign_id) primary key, through
 * a singleton helper opened on the application context. addPopupShown reads the row, rebuilds the
 * counters and the day and hour lists, then inserts or updates it. The other writers each change
 * one column of an existing row. The per-session count is compared against PushServiceImpl's
 * static sessionIndex and startSessionTime, so a row left by an earlier session starts that count
 * over.
 */
package com.igaworks.liveops.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igaworks.liveops.model.PopupHistoryModel;
import com.igaworks.liveops.pushservice.PushServiceImpl;
import com.igaworks.liveops.utils.LiveOpsUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The showing history of each popup campaign per space, which PopUpHandler's stop-today and caps
 * read: one row per (space, campaign).
 */
public class PopupHistoryDAO extends SQLiteOpenHelper {

	private static final String DB_NAME = "liveops_popup_history.db";
	/**
	 * Raising the version makes onUpgrade drop the table, losing all recorded history.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE = "popup_history";
	/**
	 * Bound with {spaceKey, campaignId}, always in that order.
	 */
	private static final String WHERE_CAMPAIGN = "space_key = ? AND campaign_id = ?";

	private static final String DATE_HISTORY_KEY = "popup_shown_date_history";
	private static final String HOUR_HISTORY_KEY = "popup_shown_hour_history";

	private static PopupHistoryDAO instance;

	private PopupHistoryDAO(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The first caller's application context is kept, so the singleton never holds an activity.
	 */
	public static PopupHistoryDAO getDAO(Context context) {
		if (instance == null)
			instance = new PopupHistoryDAO(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// show_today_option defaults to 1 (show) and the counters to 0, so a new row starts from
		// "shown as usual".
		db.execSQL("CREATE TABLE " + TABLE + " ("
				+ "space_key TEXT NOT NULL, "
				+ "campaign_id TEXT NOT NULL, "
				+ "last_time_shown TEXT, "
				+ "show_today_option INTEGER NOT NULL DEFAULT 1, "
				+ "notice_count INTEGER NOT NULL DEFAULT 0, "
				+ "notice_history TEXT, "
				+ "previous_session_index INTEGER NOT NULL DEFAULT 0, "
				+ "previous_start_session_time INTEGER NOT NULL DEFAULT 0, "
				+ "notice_session_count INTEGER NOT NULL DEFAULT 0, "
				+ "PRIMARY KEY (space_key, campaign_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every row is discarded; there is no migration.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Null when the campaign was never shown in this space.
	 */
	public PopupHistoryModel getSingleCampaignHistory(String spaceKey, String campaignId) {
		// The column order must match the indices 0 to 6 read into the PopupHistoryModel
		// constructor below.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "last_time_shown", "show_today_option",
				"notice_count", "notice_history", "previous_session_index", "previous_start_session_time",
				"notice_session_count" }, WHERE_CAMPAIGN, new String[] { spaceKey, campaignId }, null, null, null);
		try {
			// The primary key allows at most one row, so only the first is read.
			if (!cursor.moveToFirst())
				return null;
			return new PopupHistoryModel(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3),
					cursor.getInt(4), cursor.getLong(5), cursor.getInt(6));
		} finally {
			cursor.close();
		}
	}

	/**
	 * flag 0: "don't show today" was ticked; 1: shown as usual.
	 */
	public void updateShowTodayOption(String spaceKey, String campaignId, int flag) {
		ContentValues values = new ContentValues();
		values.put("show_today_option", flag);
		// Only updates: with no row for the pair yet, nothing is written.
		getWritableDatabase().update(TABLE, values, WHERE_CAMPAIGN, new String[] { spaceKey, campaignId });
	}

	public void clearPopupImpressionPerSession(String spaceKey, String campaignId) {
		ContentValues values = new ContentValues();
		values.put("notice_session_count", 0);
		// Likewise touches only an existing row; the lifetime count and the lists stay as they
		// are.
		getWritableDatabase().update(TABLE, values, WHERE_CAMPAIGN, new String[] { spaceKey, campaignId });
	}

	/**
	 * Records one showing now: the counts, today's and this hour's showings (a new day or hour
	 * starts its list anew), PushServiceImpl's session and the time.
	 */
	public void addPopupShown(String spaceKey, String campaignId) {
		Calendar now = Calendar.getInstance();
		// Local time to the second, in the format LiveOpsUtils.StringDateToDate reads back below.
		String now_str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now.getTime());
		PopupHistoryModel history = getSingleCampaignHistory(spaceKey, campaignId);

		JSONArray date_history = new JSONArray();
		JSONArray hour_history = new JSONArray();
		int notice_count = 0;
		int session_count = 0;

		if (history != null) {
			notice_count = history.getNotice_count();
			// The session count carries over only when both the index and the start time match the
			// current session; otherwise it restarts, and this showing makes it 1.
			if (history.getPrevious_sessionIndex() == PushServiceImpl.sessionIndex
					&& history.getPrevious_start_session_time() == PushServiceImpl.startSessionTime)
				session_count = history.get_notice_session_count();

			Date last = LiveOpsUtils.StringDateToDate(history.getLast_time_shown());
			Calendar last_time_shown = Calendar.getInstance();
			last_time_shown.setTime(last);
			// Compared in the local calendar. Example: last shown on day 45 at 10:50 and now on
			// day 45 at 11:05 is the same day in a different hour, so the day list is kept and the
			// hour list restarts with only now.
			boolean isSameDay = now.get(Calendar.YEAR) == last_time_shown.get(Calendar.YEAR)
					&& now.get(Calendar.DAY_OF_YEAR) == last_time_shown.get(Calendar.DAY_OF_YEAR);
			try {
				JSONObject old = new JSONObject(history.get_notice_history());
				if (isSameDay) {
					date_history = old.getJSONArray(DATE_HISTORY_KEY);
					// The hour is checked only within the same day, so the same hour on another
					// day resets both lists.
					if (now.get(Calendar.HOUR_OF_DAY) == last_time_shown.get(Calendar.HOUR_OF_DAY))
						hour_history = old.getJSONArray(HOUR_HISTORY_KEY);
				}
			} catch (JSONException e) {
				// A missing or malformed stored history leaves any list not yet read empty, so
				// that period's count restarts with this showing.
				e.printStackTrace();
			}
		}

		// Each showing goes into both lists; the hour list therefore holds only showings in the
		// current hour.
		date_history.put(now_str);
		hour_history.put(now_str);
		JSONObject notice_history = new JSONObject();
		try {
			notice_history.put(DATE_HISTORY_KEY, date_history);
			notice_history.put(HOUR_HISTORY_KEY, hour_history);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ContentValues values = new ContentValues();
		values.put("last_time_shown", now_str);
		// Lifetime total across all sessions and days.
		values.put("notice_count", notice_count + 1);
		values.put("notice_history", notice_history.toString());
		// Stored so the next call can tell whether it is still in the same session.
		values.put("previous_session_index", PushServiceImpl.sessionIndex);
		values.put("previous_start_session_time", PushServiceImpl.startSessionTime);
		values.put("notice_session_count", session_count + 1);

		SQLiteDatabase db = getWritableDatabase();
		// A new row takes show_today_option's default of 1; an update leaves that column as it
		// was.
		if (history == null) {
			values.put("space_key", spaceKey);
			values.put("campaign_id", campaignId);
			db.insert(TABLE, null, values);
		} else {
			db.update(TABLE, values, WHERE_CAMPAIGN, new String[] { spaceKey, campaignId });
		}
	}
}
