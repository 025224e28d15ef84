/*
 * Holds one post: nineteen string attributes, a list of WeiBoPics and a WeiBoUser, all stored by a
 * single constructor.
 */
package com.calvedor.bean;

import java.util.ArrayList;

public class WeiBoBean extends Entity {
	public String id;
	public String created_at;
	public String text;
	public String source;
	/**
	 * Flag-like and count values are kept as strings, so comparisons or arithmetic need parsing
	 * first.
	 */
	public String favorited;
	public String truncated;
	public String in_reply_to_status_id;
	public String in_reply_to_user_id;
	public String in_reply_to_screen_name;
	public String geo;
	public String mid;
	public String idstr;
	public String mlevel;
	public String rid;
	public String attitudes_count;
	public String comments_count;
	public String original_pic;
	public String reposts_count;
	public String source_type;
	/**
	 * Stored by reference from the constructor argument; it is null if the caller passes null.
	 */
	public ArrayList<WeiBoPics> weiBoPics;
	public WeiBoUser weiBoUser;

	/**
	 * Parameter order differs from field order: original_pic is the second argument and created_at
	 * the third, so positional calls must follow this list, not the field declarations.
	 */
	public WeiBoBean(String id, String original_pic, String created_at,
			String mid, String idstr, String text, String source,
			String source_type, String favorited, String truncated,
			String in_reply_to_status_id, String in_reply_to_user_id,
			String in_reply_to_screen_name, String geo,
			ArrayList<WeiBoPics> weiBoPics, WeiBoUser weiBoUser,
			String reposts_count, String comments_count,
			String attitudes_count, String mlevel, String rid) {
		super();
		this.id = id;
		this.original_pic = original_pic;
		this.created_at = created_at;
		this.mid = mid;
		this.idstr = idstr;
		this.text = text;
		this.source = source;
		this.source_type = source_type;
		this.favorited = favorited;
		this.truncated = truncated;
		this.in_reply_to_status_id = in_reply_to_status_id;
		this.in_reply_to_user_id = in_reply_to_user_id;
		this.in_reply_to_screen_name = in_reply_to_screen_name;
		this.geo = geo;
		this.weiBoPics = weiBoPics;
		this.weiBoUser = weiBoUser;
		this.reposts_count = reposts_count;
		this.comments_count = comments_count;
		this.attitudes_count = attitudes_count;
		this.mlevel = mlevel;
		this.rid = rid;
	}

}
