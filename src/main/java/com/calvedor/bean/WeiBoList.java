/*
 * Wraps a list of WeiBoBean posts that starts empty rather than null.
 */
package com.calvedor.bean;

import java.util.ArrayList;
import java.util.List;

public class WeiBoList extends Entity {

	public List<WeiBoBean> weibolist = new ArrayList<WeiBoBean>();

}
