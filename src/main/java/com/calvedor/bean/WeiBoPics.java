/*
 * Wraps one thumbnail picture string, set once through the constructor.
 */
package com.calvedor.bean;

public class WeiBoPics extends Entity {

	public String thumbnail_pic;

	public WeiBoPics(String thumbnail_pic) {
		super();
		this.thumbnail_pic = thumbnail_pic;
	}

}
