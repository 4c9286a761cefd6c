package com.igaworks.adbrix;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igaworks.adbrix.interfaces.ADBrixInterface;

/**
 * Stand-in for the vendor's event and cohort tracking (no tracking server is here). Each event,
 * demographic and cohort it receives is logged, one line each under the tag "IgawAdbrix".
 */
public class IgawAdbrix {

	private static void track(String... parts) {
		Log.i("IgawAdbrix", TextUtils.join(" ", parts));
	}

	public static void startSession(Context context) {
		track("startSession");
	}

	public static void endSession() {
		track("endSession");
	}

	public static void setDemographic(String key, String value) {
		track("setDemographic", key, value);
	}

	public static void setUserId(String userId) {
		track("setUserId", userId);
	}

	public static void setAge(int age) {
		track("setAge", String.valueOf(age));
	}

	public static void setGender(int gender) {
		track("setGender", String.valueOf(gender));
	}

	public static void buy(String productName) {
		track("buy", productName);
	}

	public static void buy(String productName, String category) {
		track("buy", productName, category);
	}

	public static void retention(String actionName) {
		track("retention", actionName);
	}

	public static void retention(String actionName, String category) {
		track("retention", actionName, category);
	}

	public static void firstTimeExperience(String actionName) {
		track("firstTimeExperience", actionName);
	}

	public static void firstTimeExperience(String actionName, String category) {
		track("firstTimeExperience", actionName, category);
	}

	public static void purchase(Context context, String purchaseJson) {
		track("purchase", purchaseJson);
	}

	public static void setCustomCohort(ADBrixInterface.CohortVariable cohort, String value) {
		track("setCustomCohort", cohort.name(), value);
	}
}
