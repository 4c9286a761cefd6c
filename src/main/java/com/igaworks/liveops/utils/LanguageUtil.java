/*
 * Lazily created singleton holding three UI strings, filled once at construction in Korean,
 * Japanese, Chinese or English according to the default locale's language; getMessageByLocale
 * returns "" for any key it lacks.
 */
package com.igaworks.liveops.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtil {

	public static final String STOP_SHOW_AGAIN_TODAY = "not_show_today_anymore";
	public static final String CLOSE_BTN_TEXT = "close_btn_text";
	public static final String LANDING_BTN = "Land_btn_text";

	private static LanguageUtil instance;
	private Map<String, String> lang = new HashMap<String, String>();

	private LanguageUtil(Context context){
		setMessageByLocale();
	}

	/**
	 * Later calls return the first instance and ignore their context, so a locale change is seen
	 * only if setMessageByLocale runs again, which overwrites the same three keys.
	 */
	public static LanguageUtil getInstance(Context context){
		if(instance == null)
			instance = new LanguageUtil(context);
		return instance;
	}

	public String getMessageByLocale(String key){
			return (!lang.containsKey(key))?"":lang.get(key);
	}


	public void setMessageByLocale() {
		String locale = Locale.getDefault().getLanguage();
		// Checked in the order ko, ja, zh; any other language gets English.
		if(locale.contains("ko")){			
			lang.put(STOP_SHOW_AGAIN_TODAY,  "오늘 하루 그만보기");
			lang.put(CLOSE_BTN_TEXT,  "닫기");
			lang.put(LANDING_BTN,  "바로가기");
			
		}
		else if(locale.contains("ja")){			
			lang.put(STOP_SHOW_AGAIN_TODAY,  "今日は表示しない");
			lang.put(CLOSE_BTN_TEXT,  "閉じる");
			lang.put(LANDING_BTN,  "Go");
		}
		else if(locale.contains("zh")){
			lang.put(STOP_SHOW_AGAIN_TODAY,  "今日内不再显示");
			lang.put(CLOSE_BTN_TEXT,  "关闭");
			lang.put(LANDING_BTN,  "Go");
		}
		else{
			lang.put(STOP_SHOW_AGAIN_TODAY,  "Don't show me today");
			lang.put(CLOSE_BTN_TEXT,  "Close");
			lang.put(LANDING_BTN,  "Go");
		}
		
		
	}

}
