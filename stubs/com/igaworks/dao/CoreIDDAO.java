package com.igaworks.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the vendor's id store. The device's advertising id is not reachable here, so the
 * advertising id is a random UUID made on first use and kept in SharedPreferences for the install.
 */
public class CoreIDDAO {

	private static final CoreIDDAO instance = new CoreIDDAO();

	public static CoreIDDAO getInstance() {
		return instance;
	}

	public String getGoogleAdId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("igaw_core_id", Context.MODE_PRIVATE);
		String id = prefs.getString("google_ad_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("google_ad_id", id).apply();
		}
		return id;
	}
}
