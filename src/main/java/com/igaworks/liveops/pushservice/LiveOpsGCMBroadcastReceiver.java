/*
 * Routes every received GCM intent to GCMIntentService and starts it as a wakeful service, so the
 * device stays awake until the service has handled the message.
 */
package com.igaworks.liveops.pushservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands each to GCMIntentService under a wake lock, which the service
 * releases when it is done.
 */
public class LiveOpsGCMBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The component is set on the received intent itself, so the service sees every original
		// extra.
		intent.setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName()));
		startWakefulService(context, intent);
	}
}
