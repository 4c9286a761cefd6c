/*
 * Exposes static methods that forward session, user-profile and event calls to IgawAdbrix with the
 * same arguments. It keeps no state of its own, so any required call order, such as starting a
 * session before ending it, is whatever IgawAdbrix enforces. Every method is deprecated, and the
 * viral, custom and error methods ignore their arguments.
 */
package com.igaworks.adbrixtracersdk.interfaces;

import android.content.Context;

import com.igaworks.adbrix.IgawAdbrix;

public class ADBrixManager {

	@Deprecated
	public static void startSession(Context context) {
		IgawAdbrix.startSession(context);
	}

	@Deprecated
	public static void endSession() {
		IgawAdbrix.endSession();
	}


	@Deprecated
	public static void setDemographic(String key, String value) {
		IgawAdbrix.setDemographic(key, value);
	}

	@Deprecated
	public static void setUserId(String uid) {
		IgawAdbrix.setUserId(uid);
	}

	@Deprecated
	public static void setAge(int age) {
		IgawAdbrix.setAge(age);
	}

	/**
	 * userGender is passed through unchanged; the Gender constants give 1 for female and 2 for
	 * male.
	 */
	@Deprecated
	public static void setGender(int userGender) {
		IgawAdbrix.setGender(userGender);
	}

	@Deprecated
	public static void buy(String cat1) {
		IgawAdbrix.buy(cat1);
	}

	/**
	 * Each one- or two-category overload forwards to the IgawAdbrix overload taking the same
	 * arguments.
	 */
	@Deprecated
	public static void retention(String cat1, String cat2){
		IgawAdbrix.retention(cat1, cat2);
	}
	
	@Deprecated
	public static void retention(String cat1){
		IgawAdbrix.retention(cat1);
	}

	
	@Deprecated
	public static void firstTimeExperience(String cat1){
		IgawAdbrix.firstTimeExperience(cat1);
	}
	
	@Deprecated
	public static void firstTimeExperience(String cat1, String cat2){
		IgawAdbrix.firstTimeExperience(cat1, cat2);
	}

	
	// Viral, custom and error tracking are no longer supported; these calls are no-ops.
	@Deprecated
	public static void viral(String cat1, String cat2){}
	
	@Deprecated
	public static void viral(String cat1){}

	
	@Deprecated
	public static void custom(String customName){}
	
	@Deprecated
	public static void custom(String customName, String customCat1){}

	
	@Deprecated
	public static void error(String errorName, String diagMessage){}

	
	/**
	 * Plain int codes meant for setGender.
	 */
	public interface Gender {

		
		public static final int FEMALE = 1;

		
		public static final int MALE = 2;

	}

}
