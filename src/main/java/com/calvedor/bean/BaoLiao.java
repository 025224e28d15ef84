/*
 * Holds id, creation time, author and title strings; the no-argument constructor leaves all four
 * null.
 */
package com.calvedor.bean;

public class BaoLiao extends Entity {

	public String id;
	public String create_time;
	public String author;
	public String title;

	public BaoLiao(String id, String create_time, String author, String title) {
		super();
		this.id = id;
		this.create_time = create_time;
		this.author = author;
		this.title = title;
	}

	public BaoLiao() {
	}

}
