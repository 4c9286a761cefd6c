package com.igaworks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.igaworks.core.RequestParameter;

/**
 * Stand-in for the vendor's common module (the attribution and session service is not here). It
 * keeps the app key, the session state and the user id, logs each call under the tag
 * "IgawCommon", and keeps the referral's ck and sub_ck query values for RequestParameter.
 */
public class IgawCommon {

	private static final String TAG = "IgawCommon";

	private static String appKey;
	private static boolean inSession;
	private static String userId;

	/** Starts with the app key of an earlier startApplication(Context, String); none until one is given. */
	public static void startApplication(Context context) {
		Log.i(TAG, "startApplication appKey=" + appKey);
	}

	public static void startApplication(Context context, String appKey) {
		IgawCommon.appKey = appKey;
		startApplication(context);
	}

	public static void startSession(Context context) {
		inSession = true;
		Log.i(TAG, "startSession");
	}

	public static void endSession() {
		inSession = false;
		Log.i(TAG, "endSession");
	}

	public static void setUserId(String userId) {
		IgawCommon.userId = userId;
		Log.i(TAG, "setUserId " + userId);
	}

	/** Null until setUserId. */
	public static String getUserId() {
		return userId;
	}

	/**
	 * Keeps the URL's "ck" (0, no referral, when absent) and "sub_ck" query values for
	 * RequestParameter, per install.
	 */
	public static void setReferralUrlForFacebook(Context context, String url) {
		Uri uri = Uri.parse(url);
		String ck = uri.getQueryParameter("ck");
		context.getSharedPreferences(RequestParameter.PREFS, Context.MODE_PRIVATE).edit()
				.putInt(RequestParameter.CK, ck == null ? 0 : Integer.parseInt(ck))
				.putString(RequestParameter.SUB_CK, uri.getQueryParameter("sub_ck"))
				.apply();
		Log.i(TAG, "setReferralUrlForFacebook " + url);
	}
}
