/*
 * Wraps an ArrayList of Category items that starts empty rather than null.
 */
package com.calvedor.bean;

import com.calvedor.adapter.Category;

import java.util.ArrayList;

public class NewsDirAllList extends Entity {

	public ArrayList<Category> newsdiralllist = new ArrayList<Category>();

}
