/*
 * Groups a page number and page name with its Articles list; the constructor stores the list
 * reference as passed, without copying.
 */
package com.calvedor.bean;

import java.util.ArrayList;

/**
 * 头条新闻集合
 * 
 */
@SuppressWarnings("serial")
public class NewsDirEntity extends Entity {
	public String PageNo;
	public String PageName;
	public ArrayList<Articles> articles;
	
	public NewsDirEntity(String PageNo,String PageName,ArrayList<Articles> articles){
		this.PageNo = PageNo;
		this.PageName = PageName;
		this.articles = articles;
}
}
