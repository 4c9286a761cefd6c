/*
 * Static helpers used across the LiveOps SDK: a dimmed progress dialog sized through
 * ApDisplaySetterForXHigh, permission checks, date strings fixed to GMT+9, a manifest check for
 * the push launcher activity, bitmap loading from a URL, drawables, assets or the class path, and
 * network and foreground checks. Most helpers catch their exceptions and return a default such as
 * false, null or the input string, so callers get no error signal beyond that value.
 */
package com.igaworks.liveops.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.igaworks.core.IgawLogger;
import com.igaworks.liveops.pushservice.IgawLiveOpsPushMessageLauncherActivity;
import com.igaworks.liveops.pushservice.LiveOpsReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LiveOpsUtils {
	
	/**
	 * Output pattern of Convert2DBFormat; StringDateToDate and GetKSTdatetimeAsString write out
	 * the same pattern.
	 */
	static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";	

	/**
	 * Progress dialog whose content is built in onCreate; building reads ApDisplaySetterForXHigh,
	 * so if that class is not yet initialized the context must be an Activity.
	 */
	public static class CommonProgressDialog extends Dialog {

		private Context context;
		private double scaleFactor;
		
		public CommonProgressDialog(Context context, int theme) {
			super(context,theme);
			WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
			wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			wmlp.dimAmount = 0.4f;
			// Replaces the window attributes with a fresh LayoutParams whose only flag is
			// FLAG_DIM_BEHIND, darkening what lies behind by 40 percent.
			this.getWindow().setAttributes(wmlp);
			
			this.context = context;
		}
		
		private View initLayout(){
			
			// Sizes are written for xhdpi and multiplied by densityDpi/320: at 480 dpi the factor
			// is 1.5, giving a 987 pixel wide row, 30 pixel padding and a 150 pixel spinner.
			scaleFactor = ApDisplaySetterForXHigh.getInverseOfScale(context);
			
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams((int) ((658 * scaleFactor)), LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setPadding(0, (int) (20 * scaleFactor), 0, (int) (20 * scaleFactor));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			
			ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
			progressBar.setLayoutParams(new ViewGroup.LayoutParams((int)(100 * scaleFactor), (int)(100 * scaleFactor)));
			
			
			layout.addView(progressBar);
			
			
			return layout;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(initLayout());
			
		}
	}

	@TargetApi(23)
	public static boolean CheckPermissionForCommonSDK(Context context) {
		 // True only when all four permissions are granted; an exception from any check leaves
		 // false.
		 boolean retVal = false;
		 try {
		  boolean isGranted_INTERNET = checkSelfPermission(context, Manifest.permission.INTERNET);
		  boolean isGranted_ACCESS_NETWORK_STATE = checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
		  boolean isGranted_READ_EXTERNAL_STORAGE = checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		  boolean isGranted_WRITE_EXTERNAL_STORAGE = checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		  
		  if( isGranted_INTERNET && 
		   isGranted_ACCESS_NETWORK_STATE && 
		   isGranted_READ_EXTERNAL_STORAGE &&
		   isGranted_WRITE_EXTERNAL_STORAGE) {
		   retVal = true;
		  }
		  
		 } catch(Exception e) {
		  Log.e("IGAW_QA", "CheckPermissionForCommonSDK Error: "+e.getMessage());
		 }
		 return retVal;
		}


	/**
	 * Converts the "yyyy-MM-dd'T'HH:mm:ss" form to DATEFORMAT. Any other string is returned as it
	 * is, so a value already in DATEFORMAT stays the same date.
	 */
	public static String Convert2DBFormat(String timeStamp){
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat(DATEFORMAT);
		
		try {
			// parse sets the first formatter's calendar to the parsed time, and the second
			// formatter then borrows that calendar, so the output keeps the same fields with a
			// space in place of the 'T'.
			dateFormat.parse(timeStamp);
		} catch (ParseException e) {
			e.printStackTrace();
			return timeStamp;
		}
		dateFormat2.setCalendar(dateFormat.getCalendar());
		
		Calendar calendar = dateFormat2.getCalendar();
		
		return dateFormat2.format(calendar.getTime());
	}
	
	public static String GetKSTCreateAtAsString() {
		// Uses a fixed GMT+9 offset rather than the device zone, written as 14 digits with no
		// separators.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.KOREA);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		return dateFormat.format(new Date());
	}

	public static String GetKSTdatetimeAsString() {
		// Same clock as GetKSTCreateAtAsString, in the dashed pattern that StringDateToDate
		// parses.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.KOREA);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		return dateFormat.format(new Date());
	}
	
	public static Date StringDateToDate(String StrDate) {
		// Parses in the device's default time zone, since no zone is set; a string that cannot be
		// parsed returns null.
		Date dateToReturn = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.KOREA);

		try {
			dateToReturn = dateFormat.parse(StrDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateToReturn;
	}
	
	public static boolean checkIgawLiveOpsPushMessageLauncherActivity(Context context) {

		boolean retVal = false;

		try {

			// An explicit intent resolves to non-null activity info only when the app's manifest
			// declares that activity; any exception counts as not declared.
			Intent declared = new Intent(context, IgawLiveOpsPushMessageLauncherActivity.class);
			if (declared.resolveActivityInfo(context.getPackageManager(), 0) != null) {
				retVal = true;
			}

			LiveOpsLogger.logging(context, "LiveOps", "IgawLiveOpsPushMessageLauncherActivity is declared in Manifest >> "+retVal, LiveOpsLogger.LOG_D, true);

		}catch (Exception e) {

			Log.e("LiveOps", "checkIgawLiveOpsPushMessageLauncherActivity error:"+e.getMessage().toString());
			retVal = false;
		}

		return retVal;
	}
	
	/**
	 * 특정 권한 체크 (6.0이하 버전 체크)
	 */
	public static boolean checkPermission(Context context, String permName) {
		// Asks the PackageManager about the app's own package; an exception leaves false.
		boolean ret_value = false;

		try {
			if (context.getPackageManager().checkPermission(permName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				ret_value = true;
			} else {
				ret_value = false;
			}

		} catch (Exception e) { 
			e.printStackTrace();
		}

		return ret_value;
	}
	
	/**
	 * 특정 권한 체크 로직
	 */
	@TargetApi(23)
	 public static boolean checkSelfPermission(Context context, String str) {
	    boolean _checkSelfPermission = false;
	    try{
	     // API 23 and later query the context directly, while older versions use the
	     // PackageManager check; any exception gives false.
	     if(Build.VERSION.SDK_INT >= 23) {
	      
	      try {
	       if(context.checkSelfPermission(str) == PackageManager.PERMISSION_GRANTED) {
	        _checkSelfPermission = true;
	       } else {
	        _checkSelfPermission = false;
	       }
	       
	      } catch(Exception e) {
	       e.printStackTrace();
	       IgawLogger.Logging(context, "IGAW_QA", "checkSelfPermission Error: "+e.getMessage(), 0);
	      }
	      
	     } else {
	      _checkSelfPermission = checkPermission(context, str);
	     }
	     
	    } catch(Exception e) {
	     e.printStackTrace();
	     IgawLogger.Logging(context, "IGAW_QA", "checkSelfPermission Error: "+e.getMessage(), 0);
	     _checkSelfPermission = false;
	    }
	    
	    return _checkSelfPermission;
	 }

	/**
	 * A blocking network call, so it belongs off the main thread, as DownloadImageFromUrl runs it.
	 * Returns null on any IOException (a malformed URL included) and when the data cannot be
	 * decoded; other exceptions reach the caller. The connection is disconnected in finally on
	 * every path.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Picks the fullscreen translucent theme when the Activity window has FLAG_FULLSCREEN. A
	 * non-Activity context lands in the catch and keeps the plain theme.
	 */
	public static int getDialogStyle(Context context){
		
		int dialogTheme = android.R.style.Theme_Translucent_NoTitleBar;
		
		try{

			int flag = ((Activity) context)
					.getWindow().getAttributes().flags;

			// Masked test: true only when the fullscreen bit is set, whatever other flags are
			// present.
			if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
				dialogTheme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			else
				dialogTheme = android.R.style.Theme_Translucent_NoTitleBar;
			
			} catch (Exception e) {
				
			}
		
		return dialogTheme;
	}
	
	
	/**
	 * A null or empty name returns null. Otherwise a drawable with that name is tried first and
	 * returned if found, even when decoding gave null; when no drawable matches or that lookup
	 * throws, the same name is opened under igaworks/liveops/res/ in assets.
	 */
	public static Bitmap getImageResourceForLiveOps(Context context, String image) {
		Bitmap retVal = null;

		if(image == null || (image != null && image.equals("")))
			return retVal;

		try{

			int resID = context.getResources().getIdentifier(
					image, "drawable", context.getPackageName());

			// getIdentifier returns 0 when no resource matches.
			if(resID > 0){

				InputStream imageStream = null;

				imageStream = context.getResources().openRawResource(resID);
				
				retVal = BitmapFactory.decodeStream(imageStream);

				if (imageStream != null) {
					try {
						imageStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				return retVal;

			} else {
				Log.d("LiveOps", "Can not find image name: " + image
						+ " from drawable res.");
			}

		} catch (Exception e) {
			Log.e("LiveOps", "getImageForLiveOps Error: "
					+ e.getMessage().toString());
		}
		InputStream inputStream = null;
		try {
			AssetManager assets = context.getResources().getAssets();
			inputStream = assets.open("igaworks/liveops/res/"
					+ image);
			retVal = BitmapFactory.decodeStream(inputStream);

			if (inputStream != null)
				inputStream.close();
		} catch (Exception e) {
			Log.e("LiveOps", "getImageForLiveOps Error: "
					+ e.getMessage().toString());
		}
		return retVal;
	}
	
	/**
	 * isFromJarFile picks the class path folder com/igaworks/liveops/res/ through the context's
	 * class loader; otherwise the assets folder igaworks/liveops/res/ is used. Every failure is
	 * swallowed and returns null.
	 */
	public static Bitmap getResource(Context context, boolean isFromJarFile, String image) {

		InputStream inputStream = null;
		
		Bitmap bMap = null;
		
		if(isFromJarFile){
			try {
				String path = "com/igaworks/liveops/res/" + image;
				ClassLoader cl = context.getClassLoader();
				inputStream = cl.getResourceAsStream(path);
				bMap = BitmapFactory.decodeStream(inputStream);

				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

			} catch (Exception e) {
			}
		} else {

			try {
				AssetManager assets = context.getResources().getAssets();
				inputStream = assets.open("igaworks/liveops/res/" + image);
				bMap = BitmapFactory.decodeStream(inputStream);

				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
			}
		}
		
		return bMap;
	}

	public static boolean isNetworkConnected(Context context) {
		// True whenever ConnectivityManager reports an active network; null means none.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * 어플리케이션이 Foreground에서 동작하는지 확인한다.
	 * @return true=Foreground, false=Background (App is not running)
	 */
	public static boolean isForeground(Context context) {

		boolean retVal = false;

		try{
			// A new process starts with false, so until the flag is set the app counts as
			// background.
			retVal = LiveOpsReceiver.isAppForeground;
		}catch (Exception e) {
			Log.w("LiveOps", "Warning: "+e.getMessage());
			retVal = false;
		}

		return retVal;
	}
}
