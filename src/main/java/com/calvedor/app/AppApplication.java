/*
 * Application subclass that configures the shared ImageLoader when created and publishes itself
 * through the static getApp(). It builds one SQLHelper the first time one is requested and closes
 * it in onTerminate. Other helpers check connectivity and serialize objects to and from
 * app-private files. saveObject reports success as a boolean, while readObject returns null for a
 * missing or unreadable file and deletes a file whose stored class no longer matches.
 */
package com.calvedor.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.calvedor.db.SQLHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AppApplication extends Application {
	/**
	 * Set in onCreate and null before that, so getApp() and getSQLHelper() both depend on onCreate
	 * having run.
	 */
	private static AppApplication mAppApplication;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
		mAppApplication = this;
	}

	@Override
	public void registerActivityLifecycleCallbacks(
			ActivityLifecycleCallbacks callback) {
		super.registerActivityLifecycleCallbacks(callback);
	}

	/**
	 * True when the running API level is at least the given one; for example, SDK 21 checked
	 * against VersionCode 19 gives true.
	 */
	public static boolean isMethodsCompat(int VersionCode) {
		int currentVersion = Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}

	public static AppApplication getApp() {
		return mAppApplication;
	}

	/**
	 * 获取数据操作类
	 */
	public SQLHelper getSQLHelper() {
		// Created on the first call and reused afterwards; it is passed the static instance that
		// onCreate set.
		if (sqlHelper == null)
			sqlHelper = new SQLHelper(mAppApplication);

		return sqlHelper;
	}
	
	@Override
	public void onTerminate() {
		// Closes the helper only if getSQLHelper() actually created one.
		if(sqlHelper!=null)
			sqlHelper.close();
		super.onTerminate();
	}

	/**
	 * Initialises the ImageLoader singleton with three worker threads at NORM_PRIORITY - 2,
	 * memory-cached images capped at 480x800, and one size per image kept in memory.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"TYDaily/Cache");

		Log.d("cacheDir", cacheDir.getPath());

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheExtraOptions(480, 320, null)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A null active network means no connection, and a network that is still connecting counts
		// as available.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 保存对象
	 */
	public boolean saveObject(Serializable ser, String file) {
		// Stays false unless writeObject and flush both finish; any exception is printed and
		// reported as false.
		boolean isSuccess = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name in app-private storage.
			fos = openFileOutput(file, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close is wrapped separately, so a stream that is still null after an early
			// failure, or a failing close, does not skip the other close.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return isSuccess;
	}

	private boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	/**
	 * 读取对象
	 */
	public Serializable readObject(String file) {
		// A missing file returns null without opening any stream.
		if (!isExistDataCache(file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				// Only a class mismatch deletes the file, so the next read finds no cache; other
				// failures leave the file in place.
				File data = getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		// Reached only after a failure, so callers get null both for a missing file and for a
		// failed read.
		return null;
	}
}
