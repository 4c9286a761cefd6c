/*
 * Writes the hard-coded commerce module version to the debug log under tag IGAW_QA.
 */
package com.igaworks.commerce.core;

import android.util.Log;

public class CommerceUpdateLog {
	
	public final static String COMMERCE_VERSION = "1.1.0";
	
	public static void updateVersion(){
		Log.d("IGAW_QA", "commerce version : " + COMMERCE_VERSION);
	}
}
