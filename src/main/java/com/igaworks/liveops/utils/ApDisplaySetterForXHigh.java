/*
 * Caches, on first use, the default display's metrics and a scale relative to xhdpi (DENSITY_XHIGH
 * / densityDpi); each getter runs initScale once, guarded by isInit. The context must be an
 * Activity, since initScale casts it to reach the window manager. At 480 dpi the scale is 320/480
 * = 0.667 and its inverse is 1.5.
 */
package com.igaworks.liveops.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class ApDisplaySetterForXHigh {

	private static double scale =  0;
	private static double inverseOfScale = 0;
	private static boolean isInit = false;
	private static DisplayMetrics displayXY = new DisplayMetrics();
	private static int density;

	public static DisplayMetrics getDisplayXY(Context context) {
		if (isInit == false) {
			initScale(context);
			isInit = true;
		}

		return displayXY;
	}

	public static double getInverseOfScale(Context context) {

		double retVal = 1;

		if (isInit == false) {
			initScale(context);
			isInit = true;
		}

		if (scale != 0)
			retVal = 1 / scale;
		return retVal;
	}

	public static double getNormalizeFactor(Context context) {
		
		if (isInit == false) {
			initScale(context);
			isInit = true;
		}
		
		// Example: density 2.0, 1920 pixels high and 320 dpi give 2.0 × (1.92 + 320/319/100) ≈
		// 3.86; ydpi cancels out of the second term.
		return displayXY.density * ((displayXY.heightPixels / 1000.0) + (((double) density  * displayXY.ydpi) / (displayXY.ydpi * density - displayXY.ydpi) / 100.0));
	}
	
	public static double getScale(Context context) {
		if (isInit == false) {
			initScale(context);
			isInit = true;
		}

		if (scale == 0)
			return 1;
		return scale;
	}

	private static void initScale(Context context) {

		Activity activity = (Activity) context;

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		density = metrics.densityDpi;

		if (Build.VERSION.SDK_INT >= 9) {
			scale = DisplayMetrics.DENSITY_XHIGH / (double) density;
		} else {
			scale = DisplayMetrics.DENSITY_XHIGH / (double) density;
		}

		inverseOfScale = 1 / scale;

		activity.getWindowManager().getDefaultDisplay().getMetrics(displayXY);

		isInit = true;
	}

}
