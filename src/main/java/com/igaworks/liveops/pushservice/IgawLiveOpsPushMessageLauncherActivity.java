/*
 * Trampoline activity. It copies every extra of the intent that opened it onto the app's launch
 * intent, starts that, and finishes itself, so the app's own launch activity receives the
 * notification's data.
 */
package com.igaworks.liveops.pushservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tapped push notification: opens the app's launch activity with the notification's
 * deep-link extras (com.igaworks.liveops.deepLink, com.igaworks.liveops.deepLinkUrl), then closes.
 */
public class IgawLiveOpsPushMessageLauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// putExtras(Intent) copies all extras, not just the two deep-link ones.
		launchIntent.putExtras(getIntent());
		startActivity(launchIntent);
		finish();
	}
}
