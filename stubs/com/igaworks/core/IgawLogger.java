package com.igaworks.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the vendor's logger: writes to the Android log at the level given (0 error,
 * 1 warning, 2 info, 3 debug, 4 verbose, as LiveOpsLogger counts them).
 */
public class IgawLogger {

	public static void Logging(Context context, String tag, String msg, int level) {
		switch (level) {
		case 0: Log.e(tag, msg); break;
		case 1: Log.w(tag, msg); break;
		case 2: Log.i(tag, msg); break;
		case 3: Log.d(tag, msg); break;
		default: Log.v(tag, msg); break;
		}
	}
}
