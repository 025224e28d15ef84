/*
 * Serializable root type whose only member is the UTF-8 charset name.
 */
package com.calvedor.bean;

import java.io.Serializable;

/**
 * 实体基类
 * 
 */
@SuppressWarnings("serial")
public class Base implements Serializable {

	public static final String UTF8 = "UTF-8";
}
