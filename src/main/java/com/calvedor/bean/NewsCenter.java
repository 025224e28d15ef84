/*
 * Id and title pair; the empty constructor leaves both fields null.
 */
package com.calvedor.bean;

public class NewsCenter extends Entity {

	public String id;
	public String title;

	public NewsCenter(String id, String title) {
		super();
		this.id = id;
		this.title = title;
	}

	public NewsCenter() {
	}

	

}
