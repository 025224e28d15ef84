/*
 * Base for cached beans; it adds the cache key, which FinalDb never stores as a column.
 */
package com.calvedor.bean;

/**
 * 实体类基类. cacheKey records the Constant key the object is cached under.
 */
@SuppressWarnings("serial")
public class Entity extends Base {

	protected String cacheKey;

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
}
