package com.calvedor.bean;

public class AudioBean {
	public String id;
	public String url;
	public String article_id;

	/**
	 * The two ids and the url are kept as given strings.
	 */
	public AudioBean(String id, String url, String article_id) {
		super();
		this.id = id;
		this.url = url;
		this.article_id = article_id;
	}

	
	
}
