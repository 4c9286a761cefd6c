package com.igaworks.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the vendor's request parameters: the referral that IgawCommon.setReferralUrlForFacebook
 * kept (conversion key 0, no referral, until one is set).
 */
public class RequestParameter {

	/** Where IgawCommon keeps the referral. */
	public static final String PREFS = "igaw_referral";
	public static final String CK = "ck";
	public static final String SUB_CK = "sub_ck";

	private final SharedPreferences prefs;

	private RequestParameter(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static RequestParameter getATRequestParameter(Context context) {
		return new RequestParameter(context);
	}

	public int getReferralInfo_conversionKey() {
		return prefs.getInt(CK, 0);
	}

	/** Null when the referral had no sub_ck. */
	public String getADBrixUserInfo_SubReferralKey() {
		return prefs.getString(SUB_CK, null);
	}
}
