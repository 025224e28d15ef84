/*
 * Holds four strings, img, url, open and type, all assigned by its only constructor.
 */
package com.calvedor.bean;

public class ZhuanTi{

	public String img;
	public String url;
	public String open;
	public String type;
	
	
	public ZhuanTi(String img, String url, String open, String type) {
		super();
		this.img = img;
		this.url = url;
		this.open = open;
		this.type = type;
	}



}
