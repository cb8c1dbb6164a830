// Stand-in for the Aliyun OSS 1.x Android client: one object, uploaded (PUT) and downloaded (GET) over HTTP in the background.
package com.alibaba.sdk.android.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each transfer runs on a shared cached thread pool and posts progress, success or failure to the
 * main looper; open builds a dated, optionally signed request, and check fails any non-2xx answer.
 */
public class OSSFile {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final OSSService service;
	private final OSSBucket bucket;
	private final String key;
	private String uploadPath;
	private String contentType = "application/octet-stream";

	public OSSFile(OSSService service, OSSBucket bucket, String key) {
		this.service = service;
		this.bucket = bucket;
		this.key = key;
	}

	public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
		if (!new File(path).isFile())
			throw new FileNotFoundException(path);
		uploadPath = path;
		if (contentType != null)
			this.contentType = contentType;
	}

	/**
	 * Unlike the OSS client's resumable upload, which sends parts and can continue after a break,
	 * this stub sends the whole file in one PUT, so a failed upload starts over.
	 */
	public void ResumableUploadInBackground(final SaveCallback callback) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(uploadPath);
					final int total = (int) file.length();
					HttpURLConnection conn = open("PUT", contentType);
					conn.setDoOutput(true);
					conn.setFixedLengthStreamingMode(total);
					int sent = 0;
					try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
							sent += n;
							final int done = sent;
							MAIN.post(new Runnable() {
								public void run() {
									callback.onProgress(key, done, total);
								}
							});
						}
					}
					check(conn);
					MAIN.post(new Runnable() {
						public void run() {
							callback.onSuccess(key);
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						public void run() {
							callback.onFailure(key, new OSSException("upload of " + key + " failed", e));
						}
					});
				}
			}
		});
	}

	/**
	 * Unlike the client's resumable download, this stub fetches the whole object in one GET and
	 * overwrites the local file, so nothing resumes after a failure.
	 */
	public void ResumableDownloadToInBackground(final String localPath, final GetFileCallback callback) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open("GET", "");
					check(conn);
					final int total = conn.getContentLength();
					int got = 0;
					File file = new File(localPath);
					if (file.getParentFile() != null)
						file.getParentFile().mkdirs();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
							got += n;
							final int done = got;
							MAIN.post(new Runnable() {
								public void run() {
									callback.onProgress(key, done, total);
								}
							});
						}
					}
					MAIN.post(new Runnable() {
						public void run() {
							callback.onSuccess(key, localPath);
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						public void run() {
							callback.onFailure(key, new OSSException("download of " + key + " failed", e));
						}
					});
				}
			}
		});
	}

	/** A signed request to http://bucket.host/key. */
	private HttpURLConnection open(String method, String type) throws Exception {
		SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = fmt.format(new Date(System.currentTimeMillis() + service.timeOffset * 1000));
		String ossHeaders = "PUT".equals(method) && service.acl != null ? "x-oss-object-acl:" + service.acl + "\n" : "";
		HttpURLConnection conn = (HttpURLConnection) new URL("http://" + bucket.getBucketName() + "." + service.hostId + "/" + key).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(service.conf.connectTimeout);
		conn.setReadTimeout(service.conf.socketTimeout);
		conn.setRequestProperty("Date", date);
		if (!type.isEmpty())
			conn.setRequestProperty("Content-Type", type);
		if (!ossHeaders.isEmpty())
			conn.setRequestProperty("x-oss-object-acl", service.acl.toString());
		if (service.tokenGenerator != null)
			conn.setRequestProperty("Authorization", service.tokenGenerator.generateToken(method, "", type, date, ossHeaders,
					"/" + bucket.getBucketName() + "/" + key));
		return conn;
	}

	private static void check(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code / 100 != 2)
			throw new Exception("HTTP " + code);
	}
}
