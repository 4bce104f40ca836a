package com.allavel.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StringUtil {

	static String TAG = "StringUtil";

	/**
	 * The second-level label of the URL's host, e.g. "ku6" for http://v.ku6.com/...; null when
	 * the URL is null or has no such label.
	 */
	public static String getDomain(String url) {
		if (url == null) {
			return null;
		}
		try {
			String host = new URL(url).getHost();
			String[] labels = host.split("\\.");
			if (labels.length < 2) {
				return null;
			}
			// Always the label before the last: "v.ku6.com" gives "ku6", "a.b.co.uk" gives "co".
			return labels[labels.length - 2];
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * How many times sub occurs in str (0 when either is null or sub is empty).
	 */
	public static int numberOfStr(String str, String sub) {
		if (str == null || sub == null || sub.length() == 0) {
			return 0;
		}
		int count = 0;
		int index = str.indexOf(sub);
		while (index > -1) {
			count++;
			// Matches don't overlap: "aaaa" holds "aa" twice.
			index = str.indexOf(sub, index + sub.length());
		}
		return count;
	}

	/**
	 * GETs the URL and returns the response text, or null on failure.
	 */
	public static String getStringFromURL(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s per read, so a stalled server can't block the caller
			// indefinitely.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200, another 2xx included, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.v(TAG, "GET " + url + " returned " + conn.getResponseCode());
				return null;
			}
			return readText(conn.getInputStream());
		} catch (Exception e) {
			Log.v(TAG, "GET " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POSTs body to the URL and returns the response text, or null on failure.
	 */
	public static String requestInvoker(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null body sends an empty request.
			out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.v(TAG, "POST " + url + " returned " + conn.getResponseCode());
				return null;
			}
			return readText(conn.getInputStream());
		} catch (Exception e) {
			Log.v(TAG, "POST " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String readText(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			// Decoded as UTF-8 whatever charset the response declares.
			return buf.toString("UTF-8");
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}
}
