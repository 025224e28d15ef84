package com.calvedor.tool;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sums directory sizes recursively and formats byte counts with binary units.
 */
public class FileUtils {

	/**
	 * Bytes in a directory and its subdirectories; 0 for null or a missing directory.
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory())
			return 0;
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles returns null on an I/O error, and such a directory then counts as 0.
		if (files != null)
			for (File file : files)
				size += file.isDirectory() ? getDirSize(file) : file.length();
		return size;
	}

	/**
	 * e.g. 512B, 12.5KB, 3.02MB, 1.1GB.
	 */
	public static String formatFileSize(long size) {
		// Each unit is 1024 of the previous, shown with up to two decimals: 1536 gives 1.5KB and
		// 1048576 gives 1MB.
		DecimalFormat df = new DecimalFormat("0.##");
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024 * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
