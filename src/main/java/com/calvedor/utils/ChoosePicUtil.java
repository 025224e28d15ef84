/*
 * Lets an activity take or pick a picture, have it cropped, and decode or delete the result, all
 * through one cache file, photo.png, in the directory from getSavePictureDir. The camera and crop
 * requests both aim their output at that file, and the caller learns of completion in its
 * onActivityResult under the request code it passed. When external storage is not mounted nothing
 * is launched and a toast is shown instead.
 */
package com.calvedor.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public class ChoosePicUtil {

	/**
	 * 裁减后图片的缓存文件名
	 */
	public static final String CROP_CACHE_FILE_NAME = "photo.png";

	private Activity context;

	public ChoosePicUtil(Activity context) {
		this.context = context;

	}

	/**
	 * Names the same file as getFile, so the path handed to other apps matches the one read back
	 * here.
	 */
	public Uri getUri() {
		return Uri.fromFile(getSavePictureDir()).buildUpon()
				.appendPath(CROP_CACHE_FILE_NAME).build();
	}

	public File getFile() {
		
		return new File(getSavePictureDir(),CROP_CACHE_FILE_NAME);
}
	
	/**
	 * 打开照相机
	 * 
	 * @param requestcode
	 */
	public void openCamera(int requestcode) {
		File file = getSavePictureDir();
		if (file != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
			context.startActivityForResult(intent, requestcode);
		} else {
			Toast.makeText(context, "请检查你的SD卡是否正确安装",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 将相机照片压缩后解码为Bitmap
	 */
	public Bitmap decodeUriToBitmap(Uri data) {
		Bitmap bitmap = null;
		if (context != null && data != null) {
			try {
				BitmapFactory.Options option = new BitmapFactory.Options();
				// Decodes every fourth pixel in each direction, so a 4000x3000 photo comes back
				// near 1000x750, a sixteenth of the pixels; a decode error leaves the result null.
				option.inSampleSize = 4;
				bitmap = BitmapFactory.decodeFile(data.getPath(), option);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return bitmap;
	}

	/**
	 * 清除图片缓存
	 */
	public static boolean clearCachedCropFile(Uri uri) {
		boolean result = false;
		if (uri != null) {
			File file = new File(uri.getPath());
			if (file.exists()) {
				result = file.delete();
			}
		}
		return result;
	}

	/**
	 * 获取保存图片的目录
	 */
	private File getSavePictureDir() {
		// Gives the external storage root when it is mounted, switching to the internal cache only
		// if storage is mounted yet both the root and the external cache are null; when unmounted
		// the result is null whatever the first check chose.
		File file = Environment.getExternalStorageDirectory();
		// 外部目录不可用时，获取内部缓存目录
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)
				&& file == null
				&& context.getExternalCacheDir() == null) {
			file = context.getCacheDir();
		}
		// 外部存储未挂载时返回null
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			file = null;
		}
		
		return file;
	}

	/**
	 * 将照相图片进行截取
	 * 
	 * @param requestCode
	 */
	public void buildCropFromCamera(int requestCode) {
		buildCropIntent("com.android.camera.action.CROP", requestCode);
	}

	/**
	 * 将相册图片进行截取
	 * 
	 * @param requestCode
	 */
	public void buildCropFromGallery(int requestCode) {
		buildCropIntent(Intent.ACTION_GET_CONTENT, requestCode);
	}

	private void buildCropIntent(String action, int requestCode) {
		File file = getSavePictureDir();

		if (file != null) {
			Intent intent = new Intent(action, null);
			// The crop source and its EXTRA_OUTPUT are the same URI, so a cropped camera shot
			// replaces the photo in photo.png, asked for as a 300x300 square and read back from
			// the file rather than from the returned intent.
			intent.setDataAndType(getUri(), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			context.startActivityForResult(intent, requestCode);
		} else {
			Toast.makeText(context, "请检查你的SD卡是否正确安装",
					Toast.LENGTH_SHORT).show();
		}
	}
}
