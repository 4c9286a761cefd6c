package com.igaworks.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Stand-in for the vendor's image downloader: fetches an image over HTTP on a worker thread into
 * a cache folder under the app's cache dir (a cached file is reused), decodes it and sets it on
 * the ImageView on the UI thread. Failures are logged under the tag "ImageDownloader".
 */
public class ImageDownloader {

	private final File cacheDir;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageDownloader(Context context, String cacheDirName) {
		cacheDir = new File(context.getCacheDir(), cacheDirName);
	}

	public void download(final String url, final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(cacheDir, new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"))).toString(16));
					if (!file.exists())
						fetch(url, file);
					final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					if (bitmap == null)
						throw new IOException("not an image");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.e("ImageDownloader", "download " + url + " failed: " + e);
				}
			}
		}).start();
	}

	private void fetch(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			cacheDir.mkdirs();
			File part = new File(cacheDir, file.getName() + ".part");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; )
					out.write(buffer, 0, n);
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file))
				throw new IOException("cannot write " + file);
		} finally {
			connection.disconnect();
		}
	}
}
