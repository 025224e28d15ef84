/*
 * Holds one user record received as text, with every attribute kept as a String field, counts and
 * flags included. Its only constructor takes all 46 values positionally in field order, so an
 * argument placed one slot off still compiles and silently lands in the neighbouring field. There
 * is no no-argument constructor, so FinalDb.query cannot build instances of it.
 */
package com.calvedor.bean;

/**
 * 微博用户, the fields of a Sina user object in its key order ("class" is kept as classs).
 */
@SuppressWarnings("serial")
public class WeiBoUser extends Entity {
	/**
	 * id and idstr are both kept as text, so neither needs conversion to serve as a string key.
	 */
	public String id;
	public String classs;
	public String idstr;
	public String screen_name;
	public String name;
	public String province;
	public String city;
	public String location;
	public String description;
	public String url;
	public String profile_image_url;
	public String profile_url;
	public String domain;
	public String weihao;
	public String gender;
	/**
	 * Counts are text, and compared as strings "9" sorts after "12". Parse them with
	 * Long.parseLong before comparing or summing.
	 */
	public String followers_count;
	public String friends_count;
	public String pagefriends_count;
	public String statuses_count;
	public String favourites_count;
	public String created_at;
	/**
	 * following, verified and the other flags are text as well, so they cannot be read directly as
	 * Java booleans.
	 */
	public String following;
	public String allow_all_act_msg;
	public String geo_enabled;
	public String verified;
	public String verified_type;
	public String remark;
	public String ptype;
	public String allow_all_comment;
	public String avatar_large;
	public String avatar_hd;
	public String verified_reason;
	public String verified_trade;
	public String verified_reason_url;
	public String verified_state;
	public String verified_level;
	public String follow_me;
	public String online_status;
	public String bi_followers_count;
	public String lang;
	public String star;
	public String mbtype;
	public String mbrank;
	public String block_word;
	public String block_app;
	public String credit_score;

	/**
	 * Every argument is a String, so no type check catches a swapped pair such as followers_count
	 * and friends_count. Pass them in declaration order.
	 */
	public WeiBoUser(String id, String classs, String idstr, String screen_name,
			String name, String province, String city, String location,
			String description, String url, String profile_image_url, String profile_url,
			String domain, String weihao, String gender, String followers_count,
			String friends_count, String pagefriends_count, String statuses_count,
			String favourites_count, String created_at, String following,
			String allow_all_act_msg, String geo_enabled, String verified,
			String verified_type, String remark, String ptype, String allow_all_comment,
			String avatar_large, String avatar_hd, String verified_reason,
			String verified_trade, String verified_reason_url, String verified_state,
			String verified_level, String follow_me, String online_status,
			String bi_followers_count, String lang, String star, String mbtype,
			String mbrank, String block_word, String block_app, String credit_score) {
		this.id = id;
		this.classs = classs;
		this.idstr = idstr;
		this.screen_name = screen_name;
		this.name = name;
		this.province = province;
		this.city = city;
		this.location = location;
		this.description = description;
		this.url = url;
		this.profile_image_url = profile_image_url;
		this.profile_url = profile_url;
		this.domain = domain;
		this.weihao = weihao;
		this.gender = gender;
		this.followers_count = followers_count;
		this.friends_count = friends_count;
		this.pagefriends_count = pagefriends_count;
		this.statuses_count = statuses_count;
		this.favourites_count = favourites_count;
		this.created_at = created_at;
		this.following = following;
		this.allow_all_act_msg = allow_all_act_msg;
		this.geo_enabled = geo_enabled;
		this.verified = verified;
		this.verified_type = verified_type;
		this.remark = remark;
		this.ptype = ptype;
		this.allow_all_comment = allow_all_comment;
		this.avatar_large = avatar_large;
		this.avatar_hd = avatar_hd;
		this.verified_reason = verified_reason;
		this.verified_trade = verified_trade;
		this.verified_reason_url = verified_reason_url;
		this.verified_state = verified_state;
		this.verified_level = verified_level;
		this.follow_me = follow_me;
		this.online_status = online_status;
		this.bi_followers_count = bi_followers_count;
		this.lang = lang;
		this.star = star;
		this.mbtype = mbtype;
		this.mbrank = mbrank;
		this.block_word = block_word;
		this.block_app = block_app;
		this.credit_score = credit_score;
	}
}
