/*
 * Fixed string keys, each naming one cache file, so two data sets must never share a value.
 */
package com.calvedor.tool;

/**
 * Cache file names used with AppApplication.saveObject/readObject and Entity.setCacheKey.
 */
public class Constant {
	public static final String JINGHUA = "cache_jinghua";
	public static final String BANNER = "cache_banner";
	public static final String CENTER = "cache_center";
	public static final String WEIBO = "cache_weibo";
}
