/*
 * Gates Android Log output for the SDK: a message is printed when the debug package is installed,
 * when the caller passes checkLoggerMode false, or when the app's manifest meta-data
 * liveops_logger_mode is exactly "test". The level constants 0 to 4 map to e, w, i, d and v; any
 * other level prints nothing.
 */
package com.igaworks.liveops.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class LiveOpsLogger {

	//***********************************************************************
	// print log message on debug view

	public static int isInstalled = 0;
	public static ApplicationInfo appInfo = null;

	public static final int LOG_E = 0;
	public static final int LOG_W = 1;
	public static final int LOG_I = 2;
	public static final int LOG_D = 3;
	public static final int LOG_V = 4;
	
	/**
	 * Caches the result in isInstalled: 0 means not checked, 1 means absent (the lookup threw) and
	 * 2 means present; after the first call the PackageManager is not queried again.
	 */
	public static int checkPkgInstall(Context context) {
		
		try {
			if (isInstalled > 0) {
				return isInstalled;
			} else {
				context.getPackageManager().getApplicationInfo("com.igaworks.adpopcorn.debug", 0);
				isInstalled = 2;
			}
		} catch(Exception e) {
			isInstalled = 1;
		}
		
		return isInstalled;
	}
	
	/**
	 * This overload always applies the mode check.
	 */
	public static void logging(Context context, String tag, String msg, int level) {
		logging(context, tag, msg, level, true);
	}

	public static void logging(Context context, String tag, String msg, int level, boolean checkLoggerMode) {

		try {

			// without the debug package, the "liveops_logger_mode" meta-data decides unless the check is skipped
			if ((checkPkgInstall(context) >= 2) || !checkLoggerMode) {

				switch (level){
				case LOG_E :
					Log.e(tag, msg);
					break;
				case LOG_W :
					Log.w(tag, msg);
					break;
				case LOG_I :
					Log.i(tag, msg);
					break;
				case LOG_D :
					Log.d(tag, msg);
					break;
				case LOG_V :
					Log.v(tag, msg);
					break;
				}

			} else {

				String isLoggerMode = null;
				try {
					String pkg = context.getPackageName();
					// Read again on every call that reaches here, with the result stored in the
					// static appInfo.
					appInfo = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
					isLoggerMode = (String) appInfo.metaData.get("liveops_logger_mode");
				} catch (PackageManager.NameNotFoundException e) {
				}

				if ((isLoggerMode != null) && (isLoggerMode.equals("test"))) {

					switch (level){
					case LOG_E :
						Log.e(tag, msg);
						break;
					case LOG_W :
						Log.w(tag, msg);
						break;
					case LOG_I :
						Log.i(tag, msg);
						break;
					case LOG_D :
						Log.d(tag, msg);
						break;
					case LOG_V :
						Log.v(tag, msg);
						break;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("LiveOpsLogger", "LiveOpsLogger Logging Error");
		}

	}
}
