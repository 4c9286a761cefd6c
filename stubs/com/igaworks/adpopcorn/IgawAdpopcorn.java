package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

import com.igaworks.adpopcorn.cores.common.APError;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.interfaces.HttpCallbackListener;

/**
 * Stand-in for the vendor's offerwall and video ad module. No ad server is here: the offerwall
 * has no campaign, video ads fail to load and to show with an APError saying no ad is available,
 * and the fan page request gets no answer (null). Calls are logged under the tag "IgawAdpopcorn".
 */
public class IgawAdpopcorn {

	private static final String TAG = "IgawAdpopcorn";
	private static final String NO_VIDEO_AD = "No video ad is available";

	public static void openOfferWall(Context context) {
		Log.i(TAG, "openOfferWall: no offerwall campaign is available");
	}

	public static void loadVideoAd(Context context, IAPLoadVideoAdEventListener listener) {
		Log.i(TAG, "loadVideoAd: " + NO_VIDEO_AD);
		listener.OnLoadVideoAdFailure(new APError(NO_VIDEO_AD));
	}

	public static void showVideoAd(Context context, IAPShowVideoAdEventListener listener) {
		Log.i(TAG, "showVideoAd: " + NO_VIDEO_AD);
		listener.OnShowVideoAdFailure(new APError(NO_VIDEO_AD));
	}

	public static void setSensorLandscapeEnable(Context context, boolean enable) {
		Log.i(TAG, "setSensorLandscapeEnable " + enable);
	}

	public static void openNanooFanPage(Context context, boolean flag, HttpCallbackListener listener) {
		Log.i(TAG, "openNanooFanPage " + flag + ": no fan page server");
		listener.callback(null);
	}
}
