/*
 * Wraps Context.getExternalCacheDir, which returns the app-specific cache directory on external
 * storage.
 */
package com.calvedor.tool;

import android.content.Context;

import java.io.File;

/**
 * Calls that need a newer API level than the app's minimum.
 */
public class MethodsCompat {

	/**
	 * API 8+. Null when external storage is unavailable.
	 */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
