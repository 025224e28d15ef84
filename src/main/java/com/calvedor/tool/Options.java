/*
 * Builds Universal Image Loader display options, and each call returns a new options object.
 */
package com.calvedor.tool;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Image loader display options.
 */
public class Options {

	/**
	 * List and banner images: cached in memory and on disk, decoded as RGB_565.
	 */
	public static DisplayImageOptions getListOptions() {
		// RGB_565 uses 2 bytes per pixel instead of 4. Power-of-two subsampling decodes at 1/2,
		// 1/4 and so on of the source size, keeping list memory low.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	/**
	 * Vote images: cached, full colour, scaled exactly to the view.
	 */
	public static DisplayImageOptions getListOptionsNew() {
		// ARGB_8888 keeps alpha and full colour at 4 bytes per pixel.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}
}
