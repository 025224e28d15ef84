/*
 * Serializable vote item holding an id, an Android image, a share title and subtitle, an image and
 * a link, all assigned by its one constructor.
 */
package com.calvedor.bean;

import java.io.Serializable;

public class VoteBean implements Serializable {
	/**
	 * Explicit stream version; changing it breaks reading of previously serialized instances.
	 */
	private static final long serialVersionUID = 7416039704545983332L;
	public String id;
	public String androidimg;
	public String shareTitle;
	public String shareSubtitle;
	public String img;
	public String shareLink;

	public VoteBean(String id, String androidimg, String shareTitle,
			String shareSubtitle, String img, String shareLink) {
		super();
		this.id = id;
		this.androidimg = androidimg;
		this.shareTitle = shareTitle;
		this.shareSubtitle = shareSubtitle;
		this.img = img;
		this.shareLink = shareLink;
	}

}
