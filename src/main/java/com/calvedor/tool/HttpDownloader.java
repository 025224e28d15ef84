/*
 * Streams one URL to a file under external storage. It skips the request when the file already
 * exists and deletes what was written when anything fails. A connection is opened per call and
 * disconnected in finally.
 */
package com.calvedor.tool;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to external storage. Blocking: call it off the UI thread.
 */
public class HttpDownloader {

	/**
	 * Saves url as getExternalStorageDirectory()/dirName+fileName (dirName ends with "/").
	 * 
	 * @return -1 failed, 0 downloaded, 1 the file was already there
	 */
	public int downFile(String urlStr, String dirName, String fileName) {
		// dirName and fileName are joined without a separator, so "papers/" and "a.pdf" give
		// papers/a.pdf under the storage root.
		File file = new File(Environment.getExternalStorageDirectory(), dirName
				+ fileName);
		if (file.exists())
			return 1;
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			// Connecting waits at most 10 s and each read at most 30 s without data. A timeout
			// lands in the catch and returns -1.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1)
					out.write(buffer, 0, len);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// A partial file must not count as "already there" next time.
			file.delete();
			return -1;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
