/*
 * Holds NewsJingHua items in a list created empty, so callers can append directly.
 */
package com.calvedor.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsJingHuaList extends Entity {

	public List<NewsJingHua> newsjinghualist = new ArrayList<NewsJingHua>();

}
