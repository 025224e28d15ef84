/*
 * Serializable banner entry parsed from JSON; url, article_id and title are copied into fields
 * when present.
 */
package com.calvedor.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告实体类
 */
public class BannerNew extends Base {
	/**
	 * Fixed stream version for serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	private static final String ARTICLEID = "article_id";
	private static final String TITLE = "title";
	private static final String URL = "url";

	public String Articleid;
	public String Title;
	public String url;

	public BannerNew() {
	}

	/**
	 * Keys are read independently; an object with only url yields a bean whose Articleid and Title
	 * are null.
	 */
	public static BannerNew parse(JSONObject object) throws JSONException {
		BannerNew bean = new BannerNew();
		if (object.has(URL))
			bean.url = object.getString(URL);
		if (object.has(ARTICLEID))
			bean.Articleid = object.getString(ARTICLEID);
		if (object.has(TITLE))
			bean.Title = object.getString(TITLE);

		return bean;
	}
}
