package net.tsz.afinal.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for afinal's HttpHandler (afinal is not served by any registry): one download of a URL
 * into a file on a thread of its own. With resume, a file already there is continued with a Range
 * request (a 206 answer is appended, a 200 answer rewrites the file). stop() ends it without
 * further callbacks.
 */
public class HttpHandler {
	private final String url;
	private final String target;
	private final boolean resume;
	private final AjaxCallBack<File> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	public HttpHandler(String url, String target, boolean resume, AjaxCallBack<File> callBack) {
		this.url = url;
		this.target = target;
		this.resume = resume;
		this.callBack = callBack;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "afinal-download").start();
	}

	public void stop() {
		stopped = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	private void download() {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		final File file = new File(target);
		try {
			long existing = resume && file.isFile() ? file.length() : 0;
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			if (existing > 0) {
				c.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int status = c.getResponseCode();
			if (status >= 300) {
				fail(new IOException("HTTP " + status + " " + c.getResponseMessage()), status);
				c.disconnect();
				return;
			}
			boolean append = status == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? existing : 0;
			long length = c.getContentLengthLong();
			final long total = length < 0 ? -1 : current + length;
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				long reported = 0;
				for (int n; (n = in.read(buf)) != -1;) {
					if (stopped) {
						return;
					}
					out.write(buf, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					// Progress is sent at most every 200 ms here, a fixed rate. afinal instead
					// reads the rate from the callback's progress setting, 1000 ms unless changed,
					// and sends no onLoading when progress is switched off there.
					if (now - reported >= 200) {
						reported = now;
						loading(total, current);
					}
				}
			} finally {
				out.close();
				in.close();
				c.disconnect();
			}
			loading(total, current);
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(file);
				}
			});
		} catch (IOException e) {
			fail(e, 0);
		}
	}

	private void loading(final long total, final long current) {
		if (total <= 0) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current);
			}
		});
	}

	private void fail(final Throwable t, final int errorNo) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, t.getMessage());
			}
		});
	}

	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					r.run();
				}
			}
		});
	}
}
