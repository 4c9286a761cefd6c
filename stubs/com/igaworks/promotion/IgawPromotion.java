package com.igaworks.promotion;

import android.app.Activity;
import android.util.Log;

import com.igaworks.adbrix.interfaces.PromotionActionListener;
import com.igaworks.interfaces.DeferredLinkListener;

/**
 * Stand-in for the vendor's promotion module. No promotion server is here: showAD has no ad and
 * says so through the listener's onNoADAvailable, and no dialog is ever open for hideAD. Calls
 * are logged under the tag "IgawPromotion".
 */
public class IgawPromotion {

	private static final String TAG = "IgawPromotion";

	private static PromotionActionListener promotionActionListener;
	private static DeferredLinkListener deferredLinkListener;

	public static void setPromotionActionListener(PromotionActionListener listener) {
		promotionActionListener = listener;
	}

	public static void showAD(Activity activity, String spaceName) {
		Log.i(TAG, "showAD " + spaceName + ": no ad available");
		if (promotionActionListener != null)
			promotionActionListener.onNoADAvailable();
	}

	public static void hideAD() {
		Log.i(TAG, "hideAD: no ad is shown");
	}

	public static void setDeferredLinkListener(DeferredLinkListener listener) {
		deferredLinkListener = listener;
	}

	/**
	 * For tests only: no attribution server is here, so a deferred link arrives only through a
	 * test's own call, which hands it to the listener as the service would.
	 */
	public static void receiveDeferredLink(String deeplink) {
		Log.i(TAG, "deferred link " + deeplink);
		if (deferredLinkListener != null)
			deferredLinkListener.onReceiveDeeplink(deeplink);
	}
}
