/*
 * Holds one article's text fields. Saved through FinalDb, every String field declared here becomes
 * a TEXT column, with id as primary key since no field carries @Id. setParam and setDate fill two
 * of those columns, and the inherited cacheKey is not stored.
 */
package com.calvedor.bean;

import java.util.ArrayList;

/**
 * 新闻详情; a favourite in FinalDb "newsdetail.db". param is the route (rParam) to reopen it with,
 * date the day it was saved. pics, videoBean, audioBean and Comments are not stored.
 */
@SuppressWarnings("serial")
public class NewsDetails extends Entity {
	public String id;
	public String create_time;
	public String PageNo;
	public String PageName;
	public String IntroTitle;
	public String Title;
	public String SubTitle;
	public String src;
	public String Content;
	public String Ccount;
	public String share;
	public String Comment;
	public String param;
	public String date;
	public ArrayList<String> pics;
	public VideoBean videoBean;
	public AudioBean audioBean;
	public Comments Comments;

	public void setParam(String param) {
		this.param = param;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
