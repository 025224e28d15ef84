/*
 * Wraps a mutable list of NewsCenter items that starts empty, not null.
 */
package com.calvedor.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsCenterList extends Entity {

	public List<NewsCenter> newscenterlist = new ArrayList<NewsCenter>();

}
