/*
 * Holds a news list item. Through FinalDb its declared String fields become TEXT columns keyed on
 * id, and deleteShow, a boolean, becomes an INTEGER column stored as 1 or 0.
 */
package com.calvedor.bean;

import java.util.ArrayList;

/**
 * A news list item; also a downloaded paper in FinalDb "NewsJingHua.db" (id = the date key, path,
 * date = the display date). Pics is not stored.
 */
@SuppressWarnings("serial")
public class NewsJingHua extends Entity {
	public String id;
	public String PageName;
	public String Title;
	public String IntroTitle;
	public String SubTitle;
	public ArrayList<String> Pics;
	public String date;
	public String path;
	public boolean deleteShow;

	/**
	 * FinalDb.query builds rows through this no-argument constructor.
	 */
	public NewsJingHua() {
	}

	/**
	 * Leaves date, path and deleteShow at their defaults; the setters fill the first two.
	 */
	public NewsJingHua(String id, String PageName, String Title,
			String IntroTitle, String SubTitle, ArrayList<String> Pics) {
		this.id = id;
		this.PageName = PageName;
		this.Title = Title;
		this.IntroTitle = IntroTitle;
		this.SubTitle = SubTitle;
		this.Pics = Pics;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
