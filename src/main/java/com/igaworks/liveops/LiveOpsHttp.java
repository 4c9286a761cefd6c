/*
 * Sends GET and POST requests to the LiveOps server. Both are queued on one single-thread
 * executor, so requests run one at a time, in the order they were made. send builds the URL from
 * the meta-data base plus the path, writes any JSON body, and returns the response text only on
 * HTTP 200, otherwise null. request turns any exception into a logged error, and the listener then
 * gets (false, null).
 */
package com.igaworks.liveops;

import android.content.Context;
import android.content.pm.PackageManager;

import com.igaworks.liveops.utils.LiveOpsLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Requests to the LiveOps server, whose base URL is the app's "liveops_server_url" meta-data. Each
 * request runs on a worker thread, never on the UI thread, and its listener is called there.
 */
public class LiveOpsHttp {

	public interface ResponseListener {
		/** succeeded is false, and body null, when the request failed or answered an error. */
		void onResponse(boolean succeeded, String body);
	}

	/**
	 * A single thread works off a FIFO queue: a slow request (up to 10 s to connect plus 10 s to
	 * read) delays every request queued behind it.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public static void get(Context context, String path, ResponseListener listener) {
		request(context, "GET", path, null, listener);
	}

	public static void post(Context context, String path, JSONObject body, ResponseListener listener) {
		// The JSON text is taken now, on the caller's thread, so later changes to body don't reach
		// the request; a null body throws there.
		request(context, "POST", path, body.toString(), listener);
	}

	private static void request(Context context, final String method, final String path, final String body, final ResponseListener listener) {
		final Context appContext = context.getApplicationContext();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				String answer = null;
				try {
					answer = send(appContext, method, path, body);
				} catch (Exception e) {
					LiveOpsLogger.logging(appContext, "LiveOps", method + " " + path + " failed: " + e, LiveOpsLogger.LOG_E, false);
				}
				// The listener runs on the worker thread. An empty 200 answer gives succeeded true
				// with body "", not a failure.
				if (listener != null)
					listener.onResponse(answer != null, answer);
			}
		});
	}

	private static String send(Context context, String method, String path, String body) throws Exception {
		// If the meta-data key is missing, base is null and the URL becomes "null/popupSpaces";
		// new URL then throws, and request logs the exception.
		String base = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getString("liveops_server_url");
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		try {
			// getResponseCode sends the request if needed and blocks until the status line arrives
			// or the read timeout expires.
			int status = connection.getResponseCode();
			// Only 200 counts as success; 201 or 204 also return null.
			if (status != HttpURLConnection.HTTP_OK) {
				LiveOpsLogger.logging(context, "LiveOps", method + " " + path + " answered " + status, LiveOpsLogger.LOG_E, false);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, and it returns 0 only for an empty buffer,
			// so testing for > 0 ends the loop at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; )
				bytes.write(buffer, 0, n);
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on the non-200 path and on exceptions alike.
			connection.disconnect();
		}
	}
}
