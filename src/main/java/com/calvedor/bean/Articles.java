/*
 * Holder for an article category with id, title and count strings, all set once by its
 * constructor.
 */
package com.calvedor.bean;

/**
 * 文章分类实体
 * 
 */
public class Articles extends Entity {
	public String id;
	public String Title;
	public String Ccount;

	public Articles(String id, String title, String ccount) {
		super();
		this.id = id;
		Title = title;
		Ccount = ccount;
	}

}
