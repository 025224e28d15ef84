/*
 * Comment record with id, text, author name and creation time, all strings set by the constructor.
 */
package com.calvedor.bean;

public class WeiBoCommentBean extends Entity {
	public String id;
	public String text;
	public String name;
	public String created_at;

	public WeiBoCommentBean(String id, String text, String name,
			String created_at) {
		super();
		this.id = id;
		this.text = text;
		this.name = name;
		this.created_at = created_at;
	}

}
