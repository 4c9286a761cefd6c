/*
 * Snapshot of one campaign's showing record in a space, set once in the constructor and read
 * through getters only. It holds when the campaign was last shown, the show-today flag, the total
 * and per-session show counts, the date and hour history JSON, and the index and start time of the
 * session the counts belong to.
 */
package com.igaworks.liveops.model;

/**
 * One campaign's showing history in one popup space, as PopupHistoryDAO stores it.
 */
public class PopupHistoryModel {

	private String last_time_shown;
	private int isShowTodayOption;
	private int notice_count;
	private String notice_history;
	/**
	 * Together with previous_start_session_time, names the session that notice_session_count was
	 * counted in, in the terms of PushServiceImpl's sessionIndex and startSessionTime.
	 */
	private int previous_sessionIndex;
	private long previous_start_session_time;
	private int notice_session_count;

	/**
	 * Several adjacent parameters are ints, so callers must keep this exact order: swapping the
	 * counts or the session index still compiles.
	 */
	public PopupHistoryModel(String last_time_shown, int isShowTodayOption, int notice_count, String notice_history,
			int previous_sessionIndex, long previous_start_session_time, int notice_session_count) {
		this.last_time_shown = last_time_shown;
		this.isShowTodayOption = isShowTodayOption;
		this.notice_count = notice_count;
		this.notice_history = notice_history;
		this.previous_sessionIndex = previous_sessionIndex;
		this.previous_start_session_time = previous_start_session_time;
		this.notice_session_count = notice_session_count;
	}

	/** yyyy-MM-dd HH:mm:ss, local time. */
	public String getLast_time_shown() {
		return last_time_shown;
	}

	/** 1, or 0 once "don't show today" was ticked. */
	public int getIsShowTodayOption() {
		return isShowTodayOption;
	}

	public int getNotice_count() {
		return notice_count;
	}

	/** JSON: "popup_shown_date_history" (today's showings) and "popup_shown_hour_history" (this hour's). */
	public String get_notice_history() {
		return notice_history;
	}

	public int getPrevious_sessionIndex() {
		return previous_sessionIndex;
	}

	public long getPrevious_start_session_time() {
		return previous_start_session_time;
	}

	public int get_notice_session_count() {
		return notice_session_count;
	}
}
