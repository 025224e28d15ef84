/*
 * Pairs an image string with a url string, both set by the constructor.
 */
package com.calvedor.bean;

public class VideoBean {
	public String img;
	public String url;

	public VideoBean(String img, String url) {
		super();
		this.img = img;
		this.url = url;
	}

}
