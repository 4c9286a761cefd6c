/*
 * Stores received pushes as one JSON array under a single preferences key. Each add reads the
 * whole array, appends an entry and commits the text back, so the stored text grows with every
 * push. lastConversion is a static held only in memory: it is null after a process restart until
 * the next push arrives.
 */
package com.igaworks.liveops.dao;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The server pushes received so far, kept in SharedPreferences as a JSON array of entries
 * (title, msg, receive_time, ck, sub_ck), and the ck of the last one for this process.
 */
public class PushMsgList {

	private static final String PREFS = "liveops_push_msg";
	private static final String KEY = "push_msg_list";

	private static String lastConversion;

	public static void addPushMsg2List(Context context, String ck, String sub_ck, long time, String title, String msg) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		try {
			// "[]" is the default for the first push, when nothing is stored yet.
			JSONArray list = new JSONArray(prefs.getString(KEY, "[]"));
			JSONObject entry = new JSONObject();
			entry.put("title", title);
			entry.put("msg", msg);
			entry.put("receive_time", time);
			entry.put("ck", ck);
			entry.put("sub_ck", sub_ck);
			list.put(entry);
			// commit writes synchronously before lastConversion changes.
			prefs.edit().putString(KEY, list.toString()).commit();
			// Set only after a successful write, so on malformed stored text nothing is saved and
			// the previous ck is kept.
			lastConversion = ck;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each stored entry as its JSON text, oldest first.
	 */
	public static ArrayList<String> getPushMsgList(Context context) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			// Malformed stored text gives back the entries read so far, possibly none.
			JSONArray list = new JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "[]"));
			for (int i = 0; i < list.length(); i++)
				result.add(list.getJSONObject(i).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getLastConversion() {
		return lastConversion;
	}
}
