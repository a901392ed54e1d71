/*
 * Runs one download at a time, guarded by the static isDownloading flag. onStartCommand reads url,
 * temp and path from the intent and starts a thread that calls download. The thread then clears
 * the flag, reports downApkSuccess or downApkFailed to NativeCall, and stops the service.
 */
package fm.fmsysapi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the extra "url" into "temp" on its own thread, then renames temp to "path". An
 * existing temp file is continued with a Range request; a server answering 200 rewrites it.
 */
public class DownLoadService extends Service {
	/**
	 * True while a download runs; a start meanwhile is ignored.
	 */
	public static boolean isDownloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a restart, is ignored.
		if (isDownloading || intent == null) {
			return START_NOT_STICKY;
		}
		// The flag is set on the calling thread before the worker starts, so a second start in
		// between is already turned away.
		isDownloading = true;
		final String url = intent.getStringExtra("url");
		final String temp = intent.getStringExtra("temp");
		final String path = intent.getStringExtra("path");
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					download(url, new File(temp), new File(path));
					ok = true;
				} catch (Exception e) {
					System.out.println("DownLoadService:" + e);
				}
				// The flag is cleared before the native callback, so the callback can start
				// another download.
				isDownloading = false;
				if (ok) {
					NativeCall.downApkSuccess();
				} else {
					NativeCall.downApkFailed();
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private static void download(String url, File temp, File path) throws IOException {
		Request.Builder builder = new Request.Builder().url(url);
		if (temp.exists() && temp.length() > 0) {
			// Example: a 1000-byte temp file asks for "bytes=1000-", meaning the rest of the file.
			builder.header("Range", "bytes=" + temp.length() + "-");
		}
		Response response = new OkHttpClient().newCall(builder.build()).execute();
		try {
			// Any other status, such as 416 for a range past the end, throws and leaves the temp
			// file as it is.
			if (response.code() != 200 && response.code() != 206) {
				throw new IOException("HTTP " + response.code());
			}
			if (temp.getParentFile() != null) {
				temp.getParentFile().mkdirs();
			}
			InputStream in = response.body().byteStream();
			// Appending happens only on 206; a 200 sends the whole file, so temp is truncated and
			// written again.
			OutputStream out = new FileOutputStream(temp, response.code() == 206);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			response.close();
		}
		// The rename runs only after both streams are closed; if it fails, the IOException reports
		// downApkFailed.
		if (!temp.renameTo(path)) {
			throw new IOException("rename failed: " + path);
		}
	}
}
