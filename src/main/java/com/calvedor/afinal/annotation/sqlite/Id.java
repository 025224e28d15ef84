/*
 * Field annotation kept at runtime, so reflection can read it; it carries an optional column name.
 */
package com.calvedor.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体主键
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	/**
	 * Left as an empty string when a use does not set it.
	 */
	String column() default "";
}
