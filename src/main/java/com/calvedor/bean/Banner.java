/*
 * Serializable advertisement bean filled from JSON by parse. Each key present in the object is
 * copied into the matching field as a string.
 */
package com.calvedor.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告
 * 
 */
public class Banner extends Base {
	/**
	 * Fixed stream version; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * JSON key names, one for each public field.
	 */
	private static final String ACTIONTYPE = "actiontype", ACTIONURL = "actionurl",ICONURL = "iconurl",ID = "id",IMAGEURL = "imageurl",INFO = "info",NAME = "name",SCREENNAME = "screenname";
	
	public String actiontype;
	public String actionurl;
	public String iconurl;
	public String id;
	public String imageurl;
	public String info;
	public String name;
	public String screenname;

	public Banner() {
	}

	public static Banner parse(JSONObject object) throws JSONException {
		Banner bean = new Banner();
		// has() guards every key, so a missing key never throws and its field stays null, as it
		// does on a fresh instance.
		if(object.has(ID)) bean.id = object.getString(ID);
		if(object.has(NAME)) bean.name = object.getString(NAME);
		if(object.has(SCREENNAME)) bean.screenname = object.getString(SCREENNAME);
		if(object.has(INFO)) bean.info = object.getString(INFO);
		if(object.has(IMAGEURL)) bean.imageurl = object.getString(IMAGEURL);
		if(object.has(ICONURL)) bean.iconurl = object.getString(ICONURL);
		if(object.has(ACTIONTYPE)) bean.actiontype = object.getString(ACTIONTYPE);
		if(object.has(ACTIONURL)) bean.actionurl = object.getString(ACTIONURL);
		return bean;
	}
}
