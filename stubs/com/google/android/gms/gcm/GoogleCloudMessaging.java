package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for Google Cloud Messaging (Google's Maven is not reached here). It reads a message's
 * type from its "message_type" extra, an ordinary message having none, and registers a sender
 * id by making a registration id from the app's package and the sender ids.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	/** Blocking, like GCM's: call it off the UI thread. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty())
			throw new IOException("INVALID_SENDER");
		// Made locally with no network call, so equal inputs always give equal ids; GCM's own
		// register gets an id issued by Google's servers.
		StringBuilder id = new StringBuilder(context.getPackageName());
		for (String senderId : senderIds)
			id.append(':').append(senderId);
		return id.toString();
	}
}
