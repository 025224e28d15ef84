/*
 * Holds the server addresses the app calls, each built once at class load from the http scheme, a
 * host taken from the epaper.host system property or a built-in default, and a path. Endpoints
 * equal to the bare index.php? address leave the action to the caller's request parameters. Those
 * ending in date= or id= expect the caller to append that value.
 */
package com.calvedor.tool.http;

import java.io.Serializable;

public class URLs implements Serializable {

	private static final long serialVersionUID = -6025586561516610121L;

	public final static String HTTP = "http://";

	/**
	 * Read only when the class initialises, so setting epaper.host later changes none of these
	 * strings; every HTTP + HOST constant below depends on it.
	 */
	public final static String HOST = System.getProperty("epaper.host", "203.0.113.10:88");

	public static final String DOWNLOAD_URL = HTTP + HOST
			+ "/epaper/assets/pdf/";

	/**
	 * Fixed apart from HOST, so the property does not move the picture server.
	 */
	public static final String PIC_HOST = "http://203.0.113.11:8080/";

	public final static String URL_SPLITTER = "/";

	public final static String APP = "/epaper/index.php?";

	public final static String URL_API_HOST = HTTP + HOST + APP;

	public final static String LOGIN = HTTP + HOST + APP;

	public static final String REG = HTTP + HOST
			+ "/epaper/index.php?r=site/register";

	public static final String GET_NEWSPAPER = HTTP + HOST
			+ "/epaper/index.php?r=article/paper&date=";
	public static final String GET_NEWSPAPER_DIR_ALL = HTTP + HOST
			+ "/epaper/index.php?r=article/listall&date=";
	public static final String GET_NEWSPAPER_BANMIAN = HTTP + HOST
			+ "/epaper/index.php?r=pname/pno&date=";
	public static final String GET_NEWSPAPER_NAMES = HTTP + HOST
			+ "/epaper/index.php?r=pname/view&date=";
	public static final String GET_NEWSPAPER_COUNTS = HTTP + HOST
			+ "/epaper/index.php?r=pagecount/view&date=";
	public static final String GET_NEWSPAPER_BANNER = HTTP + HOST
			+ "/epaper/index.php?r=select/selimgs&date=";
	public static final String GET_NEWSPAPER_JINGHUA = HTTP + HOST
			+ "/epaper/index.php?r=select/list&date=";

	public static final String GET_NEWSPAPER_CENTER = HTTP + HOST + APP;
	public static final String GET_NEWSPAPER_CENTER_BANNER = HTTP + HOST + APP;
	public static final String GET_WELCOME_PIC = HTTP + HOST + APP;
	public static final String GET_WEIBO = HTTP + HOST;

	public static final String GET_ZHUANTI = HTTP + HOST
			+ "/epaper/index.php?r=ztimg/view&english=zt&type=android&size=160";
	public static final String GET_NEWS_DETAILS = HTTP + HOST + APP;
	public static final String GET_NEWS_DETAILS_LISTS = HTTP + HOST + APP;
	public static final String GET_NEWS_DETAILS_REPLYCOUNTS = HTTP + HOST
			+ "/epaper/index.php?r=comment/count&id=";
	public static final String GET_NEWS_DETAILS_ADD_PINGLUN = HTTP + HOST + APP;

}
