/*
 * Sends GET and form-encoded POST requests with HttpURLConnection and returns the reply body as
 * UTF-8 text. Both use open for timeouts and read to drain the stream, and both disconnect in
 * finally. doGet reports every failure as null, while doPost lets IOException reach the caller.
 */
package com.calvedor.tool.http;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP calls; run them off the UI thread.
 */
public class HttpRequest {
	private static final String UTF8 = "UTF-8";

	/**
	 * The body of a 200 reply as UTF-8 text, or null on any failure.
	 */
	public static String doGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			// Any status other than 200, e.g. 204 or 404, yields null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Posts params form-encoded in UTF-8 (a null value is sent as the bare name) and returns the
	 * reply body.
	 */
	public static String doPost(List<NameValuePair> params, String url)
			throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			if (form.length() > 0)
				form.append('&');
			// URLEncoder turns a space into '+': name q with value "a b" becomes q=a+b, and each
			// further pair is joined with '&'.
			form.append(URLEncoder.encode(pair.getName(), UTF8));
			if (pair.getValue() != null)
				form.append('=').append(URLEncoder.encode(pair.getValue(), UTF8));
		}
		byte[] body = form.toString().getBytes(UTF8);
		HttpURLConnection conn = open(url);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The exact byte length is declared, so the body streams without being buffered whole
			// and Content-Length matches what is written.
			conn.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			// read uses getInputStream, which throws IOException for statuses of 400 and above, so
			// such replies reach the caller as exceptions.
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		// Connecting waits at most 10 s and each read at most 20 s.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			// Bytes are decoded only once complete, so a multi-byte UTF-8 character split across
			// buffers stays intact.
			return out.toString(UTF8);
		}
	}
}
