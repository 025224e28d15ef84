/*
 * Holds a comment's content, creation time and author; the empty constructor leaves them null for
 * later assignment.
 */
package com.calvedor.bean;

public class Comments extends Entity {

	public String content;
	public String create_time;
	public String author;

	public Comments(String content, String create_time, String author) {
		super();
		this.content = content;
		this.create_time = create_time;
		this.author = author;
	}

	public Comments() {
	}

}
