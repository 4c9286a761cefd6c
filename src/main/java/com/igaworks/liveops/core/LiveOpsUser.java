/*
 * Keeps one process-wide JSONObject of targeting pairs. setTargetingData writes into it, and both
 * getters hand out that same live object rather than a copy, so later writes show through earlier
 * references.
 */
package com.igaworks.liveops.core;

import com.igaworks.IgawCommon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The targeting data that popup where-conditions read, set through IgawLiveOps.setTargetingData.
 */
public class LiveOpsUser {

	private static final JSONObject targetingData = new JSONObject();

	/**
	 * Null until IgawCommon.setUserId gave a user id.
	 */
	public static JSONObject getLiveOpsUser() {
		String userId = IgawCommon.getUserId();
		// An empty user id is treated like a missing one.
		return (userId == null || userId.isEmpty()) ? null : targetingData;
	}

	public static void setTargetingData(String key, Object value) {
		try {
			// A repeated key overwrites the old value; a null key or a NaN or infinite number
			// throws, is printed, and leaves the data unchanged.
			targetingData.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static JSONObject getTargetingData() {
		return targetingData;
	}
}
