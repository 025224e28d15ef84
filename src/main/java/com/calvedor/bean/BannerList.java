/*
 * Holds BannerNew items in a list that starts empty, so callers can add without null checks.
 */
package com.calvedor.bean;

import java.util.ArrayList;
import java.util.List;

public class BannerList extends Entity {

	public List<BannerNew> banList = new ArrayList<BannerNew>();
	
}
