/*
 * Builds the shared request parameters and sends form-encoded POSTs. doPost posts urlRequestStart
 * to the main looper and does the network I/O on a separate daemon thread. It then posts exactly
 * one of urlRequestEnd or urlRequestException back to the main looper, so callbacks never run on
 * the network thread. One CallBackResult instance passes through all three callbacks and is filled
 * step by step. isNetworkAvailable is a separate check that doPost does not call.
 */
package com.mironia.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.hy.gametools.utils.Constants;
import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 网络请求：表单 POST 在后台线程发出，开始、结束、异常回调在主线程。
 * com.hy.gametools.utils.HttpUtils 是它的另一个名字（子类）。
 */
public class ZalleRen_HttpUtils {
	/**
	 * Used for both the connect and the read timeout, so each phase can wait up to 15 seconds
	 * before the request fails.
	 */
	private static final int TIMEOUT_MS = 15000;

	/** The common parameters every request carries; a new map the caller may add to. */
	public static Map<String, String> getHYHttpRequest(Context context) {
		// A fresh HashMap on each call, so one request's added keys never reach another request.
		// Values are read from static fields at call time, so they are whatever HY_Constants and
		// HY_SimResolve hold at that moment.
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", HY_Constants.APPID);
		params.put("channel_id", HY_Constants.CHANNEL_CODE);
		params.put("sub_channel_id", HY_Constants.CHANNEL_ID);
		params.put("plan_id", HY_Constants.PLAN_ID);
		params.put("imei", HY_SimResolve.imei);
		params.put("device", HY_SimResolve.deviceId);
		params.put("android_id", HY_SimResolve.androidId);
		params.put("model", Build.MODEL);
		params.put("os_version", Build.VERSION.RELEASE);
		params.put("sdk_version", Constants.HY_SDK_VERSION);
		params.put("package_name", context.getPackageName());
		return params;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Posts {@code params} form-encoded to {@code url}. The body goes to {@code result.backString} and,
	 * when a parser is given, what it makes of it to {@code result.obj}. A failed connection, an HTTP
	 * error or a body the parser cannot read ends in urlRequestException.
	 */
	public void doPost(Context context, final String url, Map<String, String> params,
			final UrlRequestCallBack callBack, final ResultJsonParse parser) {
		final Handler main = new Handler(Looper.getMainLooper());
		// The twin name's result type, so callbacks written against either name take it.
		final CallBackResult result = new com.hy.gametools.utils.CallBackResult();
		result.url = url;
		result.param = encode(params);
		// The start callback is queued on the main looper before the thread starts, and the end
		// callback goes to the same queue, so urlRequestStart always runs first.
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.urlRequestStart(result);
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// ok becomes true only when the status is below 400 and parsing finished. Any
				// exception, including one from the parser, leaves it false.
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT_MS);
					conn.setReadTimeout(TIMEOUT_MS);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(result.param.getBytes(StandardCharsets.UTF_8));
					}
					int code = conn.getResponseCode();
					// For a status of 400 or above the body comes from the error stream, which can
					// be null. A 404, for example, still fills backString when a body came, then
					// reports urlRequestException.
					result.backString = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
					conn.disconnect();
					// The parser runs only on a success status; with no parser, obj stays null and
					// the request still counts as successful.
					if (code < 400) {
						result.obj = parser == null ? null : parser.parse(result.backString);
						ok = true;
					}
				} catch (Exception e) {
					HY_Log.e("请求异常:" + url + " " + e);
				}
				// The flag is copied into a final local so the Runnable posted back to the main
				// looper can read it.
				final boolean done = ok;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							callBack.urlRequestEnd(result);
						} else {
							callBack.urlRequestException(result);
						}
					}
				});
			}
		}, "hy-http");
		// A daemon thread does not hold the process open while a request is pending.
		thread.setDaemon(true);
		thread.start();
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value is sent as empty. For example, uid=null and a="x y" become
				// "uid=&a=x%20y". The pair order follows HashMap iteration, not insertion.
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(sb.length() == 0 ? "" : "&").append(Uri.encode(e.getKey())).append('=').append(Uri.encode(value));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		if (in == null) {
			return null;
		}
		try (InputStream is = in) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reading stops when read returns 0 or -1.
			for (int n; (n = is.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		}
	}
}
