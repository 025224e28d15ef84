/*
 * Field annotation kept at runtime with two optional string elements, column and defaultValue,
 * both empty unless set.
 */
package com.calvedor.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体属性
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
	String column() default "";

	String defaultValue() default "";
}
